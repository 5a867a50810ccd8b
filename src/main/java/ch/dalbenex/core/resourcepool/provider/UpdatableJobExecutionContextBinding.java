/*
 * Binding that starts on an immutable pool and can be pointed at another pool through
 * updateResourcePool; getResourcePool returns whichever pool was set last. Its
 * DependencyCollectorStack belongs to the binding and is kept across updates.
 */
package ch.dalbenex.core.resourcepool.provider;

import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IResourcePool;

public class UpdatableJobExecutionContextBinding implements IJobExecutionContextBinding {

  private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();
  private IResourcePool fCurrentResourcePool;
  
  public UpdatableJobExecutionContextBinding(final IImmutableResourcePool initialResourcePool) {
    fCurrentResourcePool = initialResourcePool;
  }

  @Override
  public boolean isValid() {
    return true;
  }

  @Override
  public IResourcePool getResourcePool() {
    return fCurrentResourcePool;
  }
  
  /**
   * Accepts any IResourcePool, not only immutable ones, so after an update getResourcePool may
   * return a pool that can change.
   */
  public void updateResourcePool(final IResourcePool postModificationResourcePool) {
    fCurrentResourcePool = postModificationResourcePool; 
  }

  @Override
  public DependencyCollectorStack getDependencyCollectorStack() {
    return fDependencyCollectorStack;
  }

}
