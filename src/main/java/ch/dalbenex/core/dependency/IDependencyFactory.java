package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndexDependencyFactory;
import ch.dalbenex.core.index.IIndexFactory;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

/**
 * A factory to create dependencies
 * <p>
 * All methods returning dependencies are virtual.
 * They give freedom to a factory, to return other dependencies then these requested. Even no dependency may be returned (like dummy).
 * There should be a method for every type of dependencies.
 * Dependencies created by this method should be disposed if they are no longer needed.
 * No code should depend on result of creation methods.
 * <p>
 * The factory may be used for different purposes:
 * <ul>
 * <li> The resource pool itself creates dependencies. <br>
 * This dependencies are then kept and updated. Several dependency factories may create dependencies and declare this dependencies invalid. <br>
 * To avoid double notification notification should consider if the dependency was updated & has changes.
 * <li> Creating dependencies representing the read actions to create a result.<br>
 * In this case existing dependencies should not be disposed, because they may be kept by resource pool, but instead they must be copied, so that the created dependency set becomes complete and
 * independent of any other factory. In this case If no notification could be received (like using {@link DummyDependencyFactory}),
 * the factory should create only dummy dependencies.
 * <li> Exchanged dependency for different job executions (currently just for job calling out of transaction)
 * <li> Creating dependencies for testing dependecy remove logic.
 * </ul>
 * 
 * @see IDependency#dispose()
 */
public interface IDependencyFactory
{
  public IDependency createAllStatementsDependency(final IResourceScope pScope);

  public IDependency createSubjectDependency(final INode pSubject);

  public IDependency createSubjectPredicateDependency(final INode pSubject, final INode pPredicate);

  public IDependency createSubjectPredicateDependency(final IResourceScope pScope, final INode pSubject, final INode pPredicate);

  public IDependency createObjectDependency(final INode pObject);

  public IDependency createObjectPredicateDependency(final INode pPredicate, final INode pObject);

  public IDependency createStatementDependency(final INodeId pStatementId);

  public IDependency createResourceDependency(final INode pResource);

  public IDependency createOwnerDependency(final PackagedResource pResource);

  public IDependency createScopePackagesDependency(final IResourceScope pScope);

  public IDependency createPackageResourcesDependency(final ch.dalbenex.core.Package pPackage);

  public IDependency createPackageRootResourcesDependency(final ch.dalbenex.core.Package pPackage);

  public IDependency createClassDependency(final IResourceScope pScope, final String pAPIId);

  public IDependencySet createDependencySet(final Object pName, final IImmutableUnOrderedSet<IDependency> pDependencies);

  public IDependencySet createSingleKeyDependencySet(final Object pKey, final IImmutableUnOrderedSet<IDependency> pDependencies);

  // _reflexive

  public IDependency createNotificationHandlerDependency(final IDependency pNestedDependency, final NotificationHandlerDependency.INotificationHandler pNotificationHandler);
  
  public <D extends IIndexDependencyFactory> D getIndexDependencyFactory(final IIndexFactory<D, ?, ?> pIndexFactory);
}
