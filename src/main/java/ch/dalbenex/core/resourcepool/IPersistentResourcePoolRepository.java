/*
 * Persistent store for pool data in which every mutating call returns a new repository, and the
 * return-value annotations flag callers that discard it and keep using the old instance.
 * Statements are added at a position, modified by passing the old statement and its replacement,
 * and removed by the statement alone. Nodes are created and disposed within a package, and
 * statements are reached per scope.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.container.IPersistentStatementRepository;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IResourcePoolSelectable;
import ch.dalbenex.core.select.IResourceSelectable;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;

import javax.annotation.CheckReturnValue;

/**
 * Persistent repository for resource pool data. 
 */
public interface IPersistentResourcePoolRepository extends IResourceSelectable, IResourcePoolSelectable {

  /**
   * Node creation and disposal are given a package and can fail with ResourcePoolException.
   */
  @CheckReturnValue
  IPersistentResourcePoolRepository create(ch.dalbenex.core.Package pkg, INode node) throws ResourcePoolException;
  
  @CheckReturnValue
  IPersistentResourcePoolRepository dispose(ch.dalbenex.core.Package pkg, INode node) throws ResourcePoolException;
  
  /**
   * Scope changes return a new repository as well but declare no exception.
   */
  @CheckReturnValue
  IPersistentResourcePoolRepository addScope(IResourceScope scope);

  @CheckReturnValue
  IPersistentResourcePoolRepository removeScope(IResourceScope scope);
  
  @CheckReturnValue
  IPersistentResourcePoolRepository add(Statement statement, IStatementPosition position) throws ResourcePoolException;

  @CheckReturnValue
  IPersistentResourcePoolRepository modify(Statement statement, Statement newStatement) throws ResourcePoolException;

  /**
   * remove takes no position, unlike add.
   */
  @CheckReturnValue
  IPersistentResourcePoolRepository remove(Statement statement) throws ResourcePoolException;
  
  /**
   * Declares UnknownScopeException for a scope this repository does not hold.
   */
  @CheckReturnValue
  IPersistentStatementRepository getStatementRepository(IResourceScope scope) throws UnknownScopeException;
  
  IPersistentUnOrderedSet<IResourceScope> getAllScopes();
  
  boolean isEmpty();

}
