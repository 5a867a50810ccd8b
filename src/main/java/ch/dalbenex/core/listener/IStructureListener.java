package ch.dalbenex.core.listener;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public interface IStructureListener {

  /**
   * This method is called after a new scope has been added or removed as direct or transitive dependency of the root
   * scope.
   *
   * @param scopesAdded Scopes added as direct or transitive dependencies of the root scope.
   * @param scopesRemoved Scopes removed as direct or transitive dependencies of the root scope.
   */
  void postDependenciesChanged(
      IImmutableUnOrderedSet<IResourceScope> scopesAdded,
      IImmutableUnOrderedSet<IResourceScope> scopesRemoved);

  void postRootScopeDisposed();

  class Stub implements IStructureListener {

    @Override
    public void postDependenciesChanged(
        IImmutableUnOrderedSet<IResourceScope> scopesAdded,
        IImmutableUnOrderedSet<IResourceScope> scopesRemoved) {
      // Default nothing to do.
    }

    @Override
    public void postRootScopeDisposed() {
      // Default nothing to do.
    }
  }
}
