/*
 * Read side of an immutable resource pool, split into layers that each expose a view. Changes go
 * through fork, which returns a persistent pool, and the return-value annotation flags callers
 * that drop it. Dependencies and class providers are looked up per scope and declare
 * UnknownScopeException.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.index.IIndexProvider;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.Immutable;

/**
 * A resource pool that is immutable. 
 * Each modification will generate a new resource pool.
 */
@Immutable
public interface IImmutableResourcePool extends IResourcePool, IIndexProvider {

  public enum ResourcePoolLayer {
    Persistent, Transient;
    /**
     * all() returns the last declared constant, so with the order Persistent, Transient it yields
     * Transient; declaring a layer after Transient would change what all() returns.
     */
    public static ResourcePoolLayer all() {
      final ResourcePoolLayer[] values = values();
      return values[values.length -1];
    }
    
    /**
     * DEFAULT is the first layer, Persistent, not the one returned by all().
     */
    public static final ResourcePoolLayer DEFAULT = Persistent;
  }
  
  /**
   * Returns all dependencies of this scope (transitive).
   */
  IImmutableOrderedSet<IResourceScope> getDependencies(IResourceScope scope) throws UnknownScopeException;

  IClassProvider getClassProvider(IResourceScope scope) throws UnknownScopeException;
  
  @CheckReturnValue
  IPersistentResourcePool fork();

  IImmutableResourcePoolView getView(ResourcePoolLayer layer);
  
  IDependencyReadJobExecutor createReadJobExecutor(JobExecutionContext executionContext) throws UnknownScopeException;

}
