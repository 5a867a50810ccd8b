/*
 * An AsModelElementFactory that skips change grouping and notification handling. Diff calculators
 * are not registered and get the DUMMY handle, compoundChange ignores its batch flag, and both
 * compoundChange and suspendNotification simply run the operation at once.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.listener.IListenerHandle;

public class InitializationPropertyFactory extends AsModelElementFactory {

  private final IModelWriteJobExecutor fModifiable;

  public InitializationPropertyFactory(IModifiable modifiable, ch.dalbenex.core.Package core) {
    super(modifiable, core);
    // The modifiable doubles as an IWriteJobExecutor here, and this one wrapper is built per
    // factory and is what getWriteJobExecutor returns.
    fModifiable = new ModelWriteJobExecutor(modifiable);
  }

  @Override
  public IListenerHandle addPropertyDiffCalculator(IPropertyDiffCalculator calculator) {
    return IListenerHandle.DUMMY;
  }

  @Override
  public IModelWriteJobExecutor getWriteJobExecutor() {
    return fModifiable;
  }

  @Override
  public void compoundChange(Runnable operation, boolean batch) {
    operation.run();
  }

  @Override
  public void suspendNotification(Runnable operation) {
    operation.run();
  }

}
