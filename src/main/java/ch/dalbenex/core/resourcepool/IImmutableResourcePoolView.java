/*
 * Read-only access to a single layer of an immutable pool: per-scope class providers and statement
 * repositories, scope membership and listing, plus selection and index access from its parent
 * interfaces. getResourcePool leads back from the view to its pool.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.index.IIndexProvider;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IResourcePoolSelectable;
import ch.dalbenex.core.select.IResourceSelectable;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.Immutable;

/**
 * A read-only view on one layer of an immutable resource pool.
 */
@Immutable
public interface IImmutableResourcePoolView extends IResourceSelectable, IResourcePoolSelectable, IIndexProvider {

  IClassProvider getClassProvider(IResourceScope scope) throws UnknownScopeException;

  IStatementSelectable getStatementRepository(IResourceScope scope) throws UnknownScopeException;

  /**
   * Lets callers check a scope before using the per-scope getters, which declare
   * UnknownScopeException.
   */
  boolean contains(IResourceScope scope);

  IImmutableUnOrderedSet<IResourceScope> getAllScopes();
  
  IImmutableResourcePool getResourcePool();

}
