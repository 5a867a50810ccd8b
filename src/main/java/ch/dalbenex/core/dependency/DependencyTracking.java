/*
 * Supplies dependency updaters. One builds the default concurrent factory over a resource pool.
 * The other wraps an existing factory so that every create call is forwarded unchanged while both
 * notification calls are dropped. Dependencies made through the wrapper therefore receive no
 * invalidation or change notice by way of this updater.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndexDependencyFactory;
import ch.dalbenex.core.index.IIndexFactory;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public class DependencyTracking
{
  // _construction

  public static IDependencyUpdater createDefaultConcurrentDependencyUpdater(final IImmutableResourcePool pResourcePool)
  {
    // The concurrent factory itself serves as the updater for the given pool.
    return new ConcurrentDependencyFactory(pResourcePool);
  }
  
  public static boolean outerTypeNotMatching()
  {
    // Always false; it takes no parameters and reads no state.
    return false;
  }

  /**
   * creates a dependency updater that ignores all invalidation and update calls and therefore keeps the created dependencies
   */
  public static IDependencyUpdater ignoreInvalidateAndUpdate(final IDependencyFactory pDependencyFactory)
  {
    // Captured once; every create method below forwards to this factory with its arguments
    // unchanged.
    final IDependencyFactory factory = pDependencyFactory;
    return new IDependencyUpdater()
    {
      // Empty body: an invalidation notice for the pool is discarded, so this updater invalidates
      // no dependency.
      @Override
      public void notifyDependenciesInvalid(final IResourcePoolNotification pNotification)
      {
      }

      // Also empty, so change notices are discarded as well.
      @Override
      public void notifyDependenciesChanged(final IResourcePoolNotification pNotification)
      {
      }

      @Override
      public IDependency createAllStatementsDependency(final IResourceScope pScope)
      {
        // Creation is unaffected by the dropped notices: each returned dependency is exactly what
        // the wrapped factory built.
        return factory.createAllStatementsDependency(pScope);
      }

      @Override
      public IDependency createSubjectDependency(final INode pSubject)
      {
        return factory.createSubjectDependency(pSubject);
      }

      @Override
      public IDependency createSubjectPredicateDependency(final INode pSubject, final INode pPredicate)
      {
        return factory.createSubjectPredicateDependency(pSubject, pPredicate);
      }

      @Override
      public IDependency createSubjectPredicateDependency(final IResourceScope pScope, final INode pSubject, final INode pPredicate)
      {
        return factory.createSubjectPredicateDependency(pScope, pSubject, pPredicate);
      }

      @Override
      public IDependency createObjectDependency(final INode pObject)
      {
        return factory.createObjectDependency(pObject);
      }

      @Override
      public IDependency createObjectPredicateDependency(final INode pPredicate, final INode pObject)
      {
        return factory.createObjectPredicateDependency(pPredicate, pObject);
      }

      @Override
      public IDependency createStatementDependency(final INodeId pStatementId)
      {
        return factory.createStatementDependency(pStatementId);
      }

      @Override
      public IDependency createResourceDependency(final INode pResource)
      {
        return factory.createResourceDependency(pResource);
      }

      @Override
      public IDependency createOwnerDependency(final PackagedResource pResource)
      {
        return factory.createOwnerDependency(pResource);
      }

      @Override
      public IDependency createScopePackagesDependency(final IResourceScope pScope)
      {
        return factory.createScopePackagesDependency(pScope);
      }

      @Override
      public IDependency createPackageResourcesDependency(final ch.dalbenex.core.Package pPackage)
      {
        return factory.createPackageResourcesDependency(pPackage);
      }

      @Override
      public IDependency createPackageRootResourcesDependency(final ch.dalbenex.core.Package pPackage)
      {
        return factory.createPackageRootResourcesDependency(pPackage);
      }

      @Override
      public IDependency createClassDependency(final IResourceScope pScope, final String pAPIId)
      {
        return factory.createClassDependency(pScope, pAPIId);
      }

      // Name and members go straight to the wrapped factory, so the set type and its member
      // handling are whatever that factory provides.
      @Override
      public IDependencySet createDependencySet(final Object pName, final IImmutableUnOrderedSet<IDependency> pDependencies)
      {
        return factory.createDependencySet(pName, pDependencies);
      }

      @Override
      public IDependencySet createSingleKeyDependencySet(final Object pKey, final IImmutableUnOrderedSet<IDependency> pDependencies)
      {
        return factory.createSingleKeyDependencySet(pKey, pDependencies);
      }

      // The notification handler is passed through with its nested dependency; this wrapper adds
      // no handling of its own.
      @Override
      public IDependency createNotificationHandlerDependency(final IDependency pNestedDependency, final NotificationHandlerDependency.INotificationHandler pNotificationHandler)
      {
        return factory.createNotificationHandlerDependency(pNestedDependency, pNotificationHandler);
      }

      // Also forwarded; the index factory's type parameter fixes the returned type D.
      @Override
      public <D extends IIndexDependencyFactory> D getIndexDependencyFactory(final IIndexFactory<D, ?, ?> pIndexFactory)
      {
        return factory.getIndexDependencyFactory(pIndexFactory);
      }
    };
  }
}
