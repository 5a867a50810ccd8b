/*
 * Job execution binding over a modifiable pool: each getResourcePool call returns the pool's
 * current snapshot at that moment. The binding creates one DependencyCollectorStack and reuses it
 * for its whole life, and isValid always returns true.
 */
package ch.dalbenex.core.resourcepool.provider;

import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.IResourcePool;

public class ModifiableResourcePoolJobExecutionBinding implements IJobExecutionContextBinding {

  private final IModifiableResourcePool fResourcePool;
  private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();

  public ModifiableResourcePoolJobExecutionBinding(final IModifiableResourcePool resourcePool) {
    fResourcePool = resourcePool;
  }

  /**
   * Not cached, so two calls may return different snapshots if the pool changes between them.
   */
  @Override
  public IResourcePool getResourcePool() {
    return fResourcePool.getCurrentSnapshot();
  }

  @Override
  public DependencyCollectorStack getDependencyCollectorStack() {
    return fDependencyCollectorStack;
  }

  @Override
  public boolean isValid() {
    return true;

  }
}
