/*
 * Provides a dependency factory whose create methods return the shared dummy dependency or dummy
 * set, for code that needs a factory but no tracking. Index dependency factories come from each
 * index factory's own dummy. A variant from keepDependencySets still builds sets from the given
 * members, so those members are listened to and disposed with the set, while the other creations
 * stay dummies.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.index.IIndexDependencyFactory;
import ch.dalbenex.core.index.IIndexFactory;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public class DummyDependencyFactory implements IDependencyFactory
{
  /**
   * A set that hooks onto its members right away and whose unregister step does nothing.
   */
  private static class DummyDependencySet extends DependencySet
  {
    private DummyDependencySet(final IImmutableUnOrderedSet<IDependency> pDependencies)
    {
      super(pDependencies);
      // Called here because DependencySet's constructor leaves listener setup to subclasses.
      initListeners();
    }

    @Override
    protected void unregister()
    {
    }
  }

  /**
   * A shared instance without fields; the protected constructor also allows the anonymous subclass
   * in keepDependencySets.
   */
  public static final DummyDependencyFactory INSTANCE = new DummyDependencyFactory();

  protected DummyDependencyFactory()
  {
  }

  @Override
  public IDependency createAllStatementsDependency(final IResourceScope pScope)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createSubjectDependency(final INode pSubject)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createSubjectPredicateDependency(final INode pSubject, final INode pPredicate)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createSubjectPredicateDependency(final IResourceScope pScope, final INode pSubject, final INode pPredicate)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createObjectDependency(final INode pObject)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createObjectPredicateDependency(final INode pPredicate, final INode pObject)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createStatementDependency(final INodeId pStatementId)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createResourceDependency(final INode pResource)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createOwnerDependency(final PackagedResource pResource)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createScopePackagesDependency(final IResourceScope pScope)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createPackageResourcesDependency(final ch.dalbenex.core.Package pPackage)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createPackageRootResourcesDependency(final ch.dalbenex.core.Package pPackage)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependency createClassDependency(final IResourceScope pScope, final String pAPIId)
  {
    return IDependency.DUMMY;
  }

  @Override
  public IDependencySet createDependencySet(final Object pName, final IImmutableUnOrderedSet<IDependency> pDependencies)
  {
    // Name and members are dropped here; only the keepDependencySets variant builds a set from
    // them.
    return IDependencySet.DUMMY;
  }

  @Override
  public IDependencySet createSingleKeyDependencySet(final Object pKey, final IImmutableUnOrderedSet<IDependency> pDependencies)
  {
    return IDependencySet.DUMMY;
  }

  @Override
  public IDependency createNotificationHandlerDependency(final IDependency pNestedDependency, final NotificationHandlerDependency.INotificationHandler pNotificationHandler)
  {
    return IDependency.DUMMY;
  }
  
  @Override
  public <D extends IIndexDependencyFactory> D getIndexDependencyFactory(final IIndexFactory<D, ?, ?> pIndexFactory)
  {
    // The dummy comes from the given index factory, whose type parameter fixes D.
    return pIndexFactory.createDummyDependencyFactory();
  }

  /**
   * returns a dummy dependency factory that still returns the result of {@link #createDependencySet(Object, IImmutableUnOrderedSet)}.
   */
  public IDependencyFactory keepDependencySets()
  {
    // Each call creates a new factory. Both set methods build a DummyDependencySet from the
    // members, ignoring the name or key, and every other method inherits a dummy result.
    return new DummyDependencyFactory()
    {
      @Override
      public IDependencySet createDependencySet(final Object pName, final IImmutableUnOrderedSet<IDependency> pDependencies)
      {
        // Example: members {a, b} yield a set that listens to a and b and, when disposed, unhooks
        // from and disposes both.
        return new DummyDependencySet(pDependencies);
      }

      @Override
      public IDependencySet createSingleKeyDependencySet(final Object pKey, final IImmutableUnOrderedSet<IDependency> pDependencies)
      {
        return new DummyDependencySet(pDependencies);
      }
    };
  }
}
