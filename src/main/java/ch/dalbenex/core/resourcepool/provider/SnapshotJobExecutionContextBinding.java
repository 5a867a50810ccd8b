/*
 * Binding tied to one immutable pool snapshot given at construction. Every getResourcePool call
 * returns that same snapshot, the binding owns a single DependencyCollectorStack, and isValid
 * always returns true.
 */
package ch.dalbenex.core.resourcepool.provider;

import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IResourcePool;

public class SnapshotJobExecutionContextBinding implements IJobExecutionContextBinding {

  private final IImmutableResourcePool fSnapshotResourcePool;
  private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();

  public SnapshotJobExecutionContextBinding(final IImmutableResourcePool snapshotResourcePool) {
    fSnapshotResourcePool = snapshotResourcePool;
  }

  /**
   * Unlike the modifiable binding, the pool returned here never changes for this binding.
   */
  @Override
  public IResourcePool getResourcePool() {
    return fSnapshotResourcePool;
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
