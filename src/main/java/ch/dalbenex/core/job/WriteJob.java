/*
 * Base for one-shot model edits. executeOn checks its argument and the executed flag, marks the
 * job as executed, then runs the subclass's doExecuteOn. notifyFailure logs unexpected throwables
 * and always rethrows.
 */
package ch.dalbenex.core.job;

import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.core.update.ModificationException;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.Nullable;

public abstract class WriteJob<T> {

  /**
   * Defaults to the class's simple name when the no-argument constructor is used.
   */
  private final String fName;

  private boolean fExecuted = false;

  public WriteJob() {
    fName = ObjectUtil.getSimpleName(getClass());
  }

  public WriteJob(String name) {
    Assert.assertNotNull(name);
    fName = name;
  }

  public final String getName() {
    return fName;
  }

  public boolean isExecuted() {
    return fExecuted;
  }

  @Nullable
  public final T executeOn(IModifiable modifiable) {
    Assert.assertNotNull(modifiable);
    Assert.assertFalse("attempted to execute a job twice", fExecuted);
    // Set before doExecuteOn runs, so a job whose body throws still counts as executed.
    fExecuted = true;
    return doExecuteOn(modifiable);
  }

  @Nullable
  public T notifyFailure(Throwable t) {
    // ModificationException and its subclasses are rethrown without logging; all other throwables
    // are logged first.
    if (!(t instanceof ModificationException)) {
      Assert.logError(t);
    }
    // The throw keyword makes this method end abruptly in every case.
    throw ObjectUtil.rethrow(t);
  }

  /**
   * This is the only method that needs to be implemented by the writeJob implementation
   */
  @Nullable
  protected abstract T doExecuteOn(IModifiable modifiable);
}
