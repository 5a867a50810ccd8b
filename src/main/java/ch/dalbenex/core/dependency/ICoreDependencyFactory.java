/*
 * Declares factory methods that each make a dependency for one kind of target: a node or node
 * pair, a statement id, a resource, a package, or a scope.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.scope.IResourceScope;

public interface ICoreDependencyFactory
{
  // _core

  IDependency createSubjectDependency(final INode pSubject);

  /**
   * The subject comes first here, whereas createObjectPredicateDependency takes the predicate
   * before the object.
   */
  IDependency createSubjectPredicateDependency(final INode pSubject, final INode pPredicate);

  IDependency createObjectDependency(final INode pObject);

  IDependency createObjectPredicateDependency(final INode pPredicate, final INode pObject);

  IDependency createStatementDependency(final INodeId pStatementId);

  IDependency createResourceDependency(final INode pResource);

  IDependency createOwnerDependency(final PackagedResource pResource);

  IDependency createScopePackagesDependency(final IResourceScope pScope);

  IDependency createPackageResourcesDependency(final ch.dalbenex.core.Package pPackage);

  IDependency createPackageRootResourcesDependency(final ch.dalbenex.core.Package pPackage);

  // _derived

  IDependency createClassDependency(final IResourceScope pScope);
  
  // _optimized
  
  IDependency createAllStatementsDependency(final IResourceScope pScope);
}
