/*
 * Persistent form of the immutable pool: adding or removing scopes, replacing a layer's
 * repository, the session context info or an index each return a new pool instead of changing this
 * one.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentMap;

import javax.annotation.CheckReturnValue;

/**
 * A persistent resource pool: every update returns a new version of the pool.
 */
public interface IPersistentResourcePool extends IImmutableResourcePool {
  
  @CheckReturnValue
  IPersistentResourcePool addScope(IResourceScope scope);

  @CheckReturnValue
  IPersistentResourcePool removeScope(IResourceScope scope);

  /**
   * Bridges to the mutable side by binding an execution context and a change tracker to this pool
   * state.
   */
  @CheckReturnValue
  Modifiable createModifiable(JobExecutionContext executionContext, IChangeTracker changeTracker);

  /**
   * Repositories are read and replaced one layer at a time, so each layer keeps its data in its
   * own repository.
   */
  IPersistentResourcePool updateRepository(ResourcePoolLayer layer, IPersistentResourcePoolRepository repository);
  
  IPersistentResourcePoolRepository getRepository(ResourcePoolLayer layer);

  /**
   * Replaces the session context info map together with a fixed scope ordering in one step.
   */
  @CheckReturnValue
  IPersistentResourcePool updateSessionContextInfoMap(IPersistentMap<IResourceScope, ? extends ISessionContextInfo> map, IImmutableOrderedSet<IResourceScope> fixedOrderingList);
  
  @CheckReturnValue
  IPersistentResourcePool updateIndex(IIndex<?> index);
  
  @CheckReturnValue
  IPersistentMap<Class<? extends IIndex<?>>, IIndex<?>> getIndices();

}
