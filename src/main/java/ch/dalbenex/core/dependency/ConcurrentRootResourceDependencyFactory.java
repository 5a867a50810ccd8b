/*
 * Wraps the inherited concurrent dependency factory so that each node is replaced by its root
 * resource before a dependency is created or invalidated, so dependencies are keyed on roots, not
 * on owned nodes. A root is found from the node's package: that package scope's statement
 * repository is asked for an owning statement, and if there is one, SelectRootResource is run on
 * the owner's subject through the cached fRootCaching job context. Creation always uses the
 * post-change view. Invalidation works out the root in both the pre-change and post-change views
 * and notifies both, because a change may move a node under a different root. Two multimaps, each
 * with its own read-write lock, record which predicates were registered under each root for
 * subject-predicate and object-predicate dependencies, so that a change of owner or root can
 * invalidate all of them.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.cache.ConcurrentReadJobCache;
import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.core.select.SelectRootResource;
import ch.dalbenex.core.undo.GlobalEditContext;
import ch.dalbenex.util.collection.IList;
import ch.dalbenex.util.collection.MultiMapOrdered;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConcurrentRootResourceDependencyFactory extends ConcurrentDependencyFactory
{
	/**
	 * Cache to keep NodeID's in cache making root detection fast
	 */
	private final JobExecutionContext fRootCaching;

	private final ReadWriteLock fSubjectPredicateMapLock = new ReentrantReadWriteLock();
	/**
	 * Maps each root to the predicates for which a subject-predicate dependency was created under
	 * it. Entries are added by the create methods, taken out by the notify methods, and only
	 * touched while fSubjectPredicateMapLock is held.
	 */
	private final MultiMapOrdered<INode, INode> fSubjectPredicateMap = new MultiMapOrdered<>();

	private final ReadWriteLock fObjectPredicateMapLock = new ReentrantReadWriteLock();
	/**
	 * Same bookkeeping as fSubjectPredicateMap, but for object-predicate dependencies, guarded by
	 * fObjectPredicateMapLock.
	 */
	private final MultiMapOrdered<INode, INode> fObjectPredicateMap = new MultiMapOrdered<>();

	public ConcurrentRootResourceDependencyFactory(IImmutableResourcePool initialContents)
	{
		super(initialContents);
		// Root lookups run in their own job context whose binding always reads the post-change
		// executor's pool and always reports itself valid, so results cached in the
		// ConcurrentReadJobCache can be reused across calls.
		fRootCaching = new JobExecutionContext(new ConcurrentReadJobCache(10000), this, new IJobExecutionContextBinding() {

			// A single collector stack owned by this binding and shared by every root lookup run
			// through fRootCaching.
			private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();

			@Override
			public IResourcePool getResourcePool()
			{
				return getPostChangeReadJobExecutor().getResourcePool();
			}

			@Override
			public boolean isValid()
			{
				return true;
			}

			@Override
			public DependencyCollectorStack getDependencyCollectorStack()
			{
				return fDependencyCollectorStack;
			}
		}, GlobalEditContext.DEFAULT);
	}

	@Override
	public IDependency createOwnerDependency(PackagedResource resource)
	{
		// The owner dependency is keyed on the packaged root from the post-change view; if the
		// resource is already its own root, the same PackagedResource instance is passed on.
		return super.createOwnerDependency(root(getPostChangeReadJobExecutor(), resource));
	}

	@Override
	public IDependency createObjectDependency(INode object)
	{
		return super.createObjectDependency(root(object));
	}

	@Override
	protected void notifyObjectDependencyInvalid(INode object, List<INotifiableDependency> invalidDependencies)
	{
		super.notifyObjectDependencyInvalid(root(object), invalidDependencies);
	}

	@Override
	public IDependency createObjectPredicateDependency(INode predicate, INode object)
	{
		// The root is computed once and used both as the map key and as the dependency key, so a
		// later bulk invalidation of that root finds this predicate.
		INode root = root(object);
		addToMap(fObjectPredicateMapLock, fObjectPredicateMap, root, predicate);
		return super.createObjectPredicateDependency(predicate, root);
	}

	/**
	 * Takes the read lock first, so callers re-registering an existing (root, predicate) pair skip
	 * the exclusive write lock; only a new pair takes the write lock and is put.
	 */
	private static void addToMap(final ReadWriteLock lock, final MultiMapOrdered<INode, INode> map, INode root, INode predicate)
	{
		Lock readLock = lock.readLock();
		readLock.lock();
		try
		{
			if (map.contains(root, predicate))
				return;
		}
		finally
		{
			readLock.unlock();
		}
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		try
		{
			map.put(root, predicate);
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	protected void notifyObjectPredicateDependencyInvalid(INode predicate, INode object, List<INotifiableDependency> invalidDependencies)
	{
		// Roots are resolved in both views: if the object was owned under A before the change and
		// under B after it, the predicate is dropped from both map entries and dependencies on
		// both A and B are invalidated.
		INode preChangeRoot = root(getPreChangeReadJobExecutor(), object);
		INode postChangeRoot = root(getPostChangeReadJobExecutor(), object);
		removeFromMap(fObjectPredicateMapLock, fObjectPredicateMap, preChangeRoot, postChangeRoot, predicate);
		super.notifyObjectPredicateDependencyInvalid(predicate, preChangeRoot, invalidDependencies);
		super.notifyObjectPredicateDependencyInvalid(predicate, postChangeRoot, invalidDependencies);
	}

	/**
	 * Note that the 'Resource_typeOf' is handled in the sub class
	 */
	@Override
	public IDependency createSubjectDependency(INode subject)
	{
		return super.createSubjectDependency(root(subject));
	}

	@Override
	protected void notifySubjectDependencyInvalid(INode subject, List<INotifiableDependency> invalidDependencies)
	{
		super.notifySubjectDependencyInvalid(root(subject), invalidDependencies);
	}

	@Override
	public IDependency createSubjectPredicateDependency(INode subject, INode predicate)
	{
		INode root = root(subject);
		addToMap(fSubjectPredicateMapLock, fSubjectPredicateMap, root, predicate);
		return super.createSubjectPredicateDependency(root, predicate);
	}

	@Override
	public IDependency createSubjectPredicateDependency(final IResourceScope scope, INode subject, INode predicate)
	{
		INode root = root(subject);
		addToMap(fSubjectPredicateMapLock, fSubjectPredicateMap, root, predicate);
		return super.createSubjectPredicateDependency(scope, root, predicate);
	}

	@Override
	protected void notifySubjectPredicateDependencyInvalid(INode subject, INode predicate, List<INotifiableDependency> invalidDependencies)
	{
		INode preChangeRoot = root(getPreChangeReadJobExecutor(), subject);
		INode postChangeRoot = root(getPostChangeReadJobExecutor(), subject);
		removeFromMap(fSubjectPredicateMapLock, fSubjectPredicateMap, preChangeRoot, postChangeRoot, predicate);
		super.notifySubjectPredicateDependencyInvalid(preChangeRoot, predicate, invalidDependencies);
		super.notifySubjectPredicateDependencyInvalid(postChangeRoot, predicate, invalidDependencies);
	}

	/**
	 * Both removals run under one write lock, so a reader never sees the predicate gone under one
	 * root but still present under the other.
	 */
	private static void removeFromMap(final ReadWriteLock lock, final MultiMapOrdered<INode, INode> subjectPredicateMap, INode root1, INode root2, INode predicate)
	{
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		try
		{
			subjectPredicateMap.remove(root1, predicate);
			subjectPredicateMap.remove(root2, predicate);
		}
		finally
		{
			writeLock.unlock();
		}
	}

	@Override
	protected void notifyOwnerDependencyInvalid(PackagedResource resource, List<INotifiableDependency> invalidDependencies)
	{
		//
		// Note: In case of ownership changes we have to handle both old and new package together
		//

		PackagedResource oldPackagedRoot = root(getPreChangeReadJobExecutor(), resource);
		// Ownership changes can move a resource between packages, so the owner dependency is
		// invalidated for the packaged root in both the old and the new view.
		PackagedResource newPackagedRoot = root(getPostChangeReadJobExecutor(), resource);
		super.notifyOwnerDependencyInvalid(oldPackagedRoot, invalidDependencies);
		super.notifyOwnerDependencyInvalid(newPackagedRoot, invalidDependencies);

		INode newRoot = newPackagedRoot.getResource();
		// All root-keyed dependencies of the new root are invalidated; the old root is handled
		// only when it differs, so the same root is not walked twice.
		notifyAllRootDependenciesInvalid(newRoot, invalidDependencies);

		INode oldRoot = oldPackagedRoot.getResource();
		if (!newRoot.equals(oldRoot))
		{
			notifyAllRootDependenciesInvalid(oldRoot, invalidDependencies);
		}
	}

	/**
	 * Subject, object and resource invalidations call super directly because the argument is
	 * already a root. The predicate invalidations go through the overridable methods, so pre- and
	 * post-change roots are recomputed and subclasses can handle special predicates.
	 */
	private void notifyAllRootDependenciesInvalid(INode root, List<INotifiableDependency> invalidDependencies)
	{
		super.notifySubjectDependencyInvalid(root, invalidDependencies);
		super.notifyObjectDependencyInvalid(root, invalidDependencies);
		super.notifyResourceDependencyInvalid(root, invalidDependencies);
		notifyAllSubjectPredicateDependencyInvalid(root, invalidDependencies);
		notifyAllObjectPredicateDependencyInvalid(root, invalidDependencies);
	}

	/**
	 * Reading and removing under one write lock makes the returned list and the cleared entry
	 * consistent; a predicate registered afterwards starts a fresh entry for the root.
	 */
	private static IList<INode> getAndRemovePredicates(final ReadWriteLock lock, MultiMapOrdered<INode, INode> predicateMap, INode root)
	{
		Lock writeLock = lock.writeLock();
		writeLock.lock();
		try
		{
			IList<INode> predicates = predicateMap.get(root);
			predicateMap.remove(root);
			return predicates;
		}
		finally
		{
			writeLock.unlock();
		}
	}

	private void notifyAllObjectPredicateDependencyInvalid(INode root, List<INotifiableDependency> invalidDependencies)
	{
		// The entry is removed before looping, so the removeFromMap inside each nested notify call
		// finds nothing more to drop for this root.
		IList<INode> predicates = getAndRemovePredicates(fObjectPredicateMapLock, fObjectPredicateMap, root);
		for (INode predicate : predicates)
			notifyObjectPredicateDependencyInvalid(predicate, root, invalidDependencies);
	}

	private void notifyAllSubjectPredicateDependencyInvalid(INode root, List<INotifiableDependency> invalidDependencies)
	{
		IList<INode> predicates = getAndRemovePredicates(fSubjectPredicateMapLock, fSubjectPredicateMap, root);
		for (INode predicate : predicates)
			notifySubjectPredicateDependencyInvalid(root, predicate, invalidDependencies);
	}

	@Override
	public IDependency createResourceDependency(INode resource)
	{
		return super.createResourceDependency(root(resource));
	}

	@Override
	public void notifyResourceDependencyInvalid(INode resource, List<INotifiableDependency> invalidDependencies)
	{
		// If the resource now resolves to a different root (for example from A to B), every
		// dependency keyed on A and on B is invalidated; if the root is unchanged, only the
		// resource dependency on that root is notified.
		INode oldRoot = root(getPreChangeReadJobExecutor(), resource);
		INode newRoot = root(getPostChangeReadJobExecutor(), resource);
		if (!oldRoot.equals(newRoot))
		{
			notifyAllRootDependenciesInvalid(oldRoot, invalidDependencies);
			notifyAllRootDependenciesInvalid(newRoot, invalidDependencies);
		}
		else
			super.notifyResourceDependencyInvalid(newRoot, invalidDependencies);
	}

	/**
	 * Used by the create paths and by the plain subject and object notifications, which always
	 * resolve against the post-change view.
	 */
	private INode root(INode resource)
	{
		return root(getPostChangeReadJobExecutor(), resource);
	}

	private INode root(IImmutableResourcePoolView resourcePool, INode resource)
	{
		// A node with no package is its own root; otherwise only the package returned by getFirst
		// is consulted.
		IImmutableUnOrderedSet<ch.dalbenex.core.Package> packages = resourcePool.getResourcePackages(resource);
		if (packages.isEmpty())
			return resource;
		return root(resourcePool, packages.getFirst(), resource);
	}

	/**
	 * Returns the given instance when the resource is already its root; otherwise returns a new
	 * PackagedResource in the same package that points at the root.
	 */
	private PackagedResource root(final IImmutableResourcePoolView resourcePool, final PackagedResource resource)
	{
		INode root = root(resourcePool, resource.getPackage(), resource.getResource());
		if (root.equals(resource.getResource()))
			return resource;
		else
			return new PackagedResource(resource.getPackage(), root);
	}

	private INode root(final IImmutableResourcePoolView resourcePool, final ch.dalbenex.core.Package resourcePackage, INode resource)
	{
		IStatementSelectable repo = resourcePool.getStatementRepository(resourcePackage.getScope());
		INode root = resource;
		// The owner is looked up in the statement repository of the package's scope; with no
		// owning statement the node itself is the root.
		Statement owningStatement = repo.getOwner(new PackagedResource(resourcePackage, root));
		if (owningStatement == null)
			return root;
		// Root selection starts from the owner's subject and runs through fRootCaching, so
		// repeated lookups for nodes under the same owner can be answered from the job cache.
		return resourcePool.getResourcePool().execute(fRootCaching, new SelectRootResource(resourcePackage, owningStatement.subject())).getResource();
	}
}
