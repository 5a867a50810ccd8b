/*
 * A read job that does nothing on a selectable and returns the no-result marker; equality and hash
 * code follow identity, so distinct instances never compare equal.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.util.NoResult;

public final class CloseDependencyCollector extends ReadJobNonNull<NoResult> {

  @Override
  public boolean equals(Object obj) {
    if(obj == this) {
      return true;
    } else {
      return false;
    }
  }
  
  @Override
  protected int calculateHashCode() {
    return System.identityHashCode(this);
  }

  @Override
  protected final NoResult doExecuteOn(ISelectable selectable) {
    return NoResult.NO_RESULT;
  }

}
