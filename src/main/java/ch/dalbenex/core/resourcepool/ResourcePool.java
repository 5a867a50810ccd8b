/*
 * Keeps a pool of resource scopes, lets read and write jobs run against it, and tells listeners
 * about every change. All reads and writes go through one lock manager, and each public entry
 * point takes the lock it needs. Scope changes update the dependency manager, the session context
 * info map, the global dependency order and the persistent pool, in that order, and only then send
 * notifications. Write jobs run on a Modifiable that is copied from the committed pool. Only the
 * outermost write job commits that Modifiable back and records its changes per edit context as
 * undo lists, which save and discard later use. Every notification passes through
 * ResourcePoolChangeNotifier, which never calls listeners while the write lock is held and queues
 * index changes raised during dispatch.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.cache.DummyReadJobCache;
import ch.dalbenex.core.classloader.IClassProvider;
import ch.dalbenex.core.classloader.IClassProviderListener;
import ch.dalbenex.core.classloader.IClassProviderObserver;
import ch.dalbenex.core.dependency.DummyDependencyFactory;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.lock.ExtendedReadLockManager;
import ch.dalbenex.core.lock.IExtendedReadLockManager;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotifyAsyncUpdateBegin;
import ch.dalbenex.core.notification.NotifyAsyncUpdateEnd;
import ch.dalbenex.core.notification.NotifyClassesChanged;
import ch.dalbenex.core.notification.NotifyClasspathChanged;
import ch.dalbenex.core.notification.NotifyCleared;
import ch.dalbenex.core.notification.NotifyDependenciesChanged;
import ch.dalbenex.core.notification.NotifyDiscarded;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.notification.NotifySaveFailed;
import ch.dalbenex.core.notification.NotifySaveRequested;
import ch.dalbenex.core.notification.NotifySaveSucceeded;
import ch.dalbenex.core.notification.NotifyScopeCreated;
import ch.dalbenex.core.notification.NotifyScopeDisposed;
import ch.dalbenex.core.notification.NotifyTransactionBegin;
import ch.dalbenex.core.notification.NotifyTransactionFailed;
import ch.dalbenex.core.notification.NotifyTransactionSucceeded;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcepool.provider.ModifiableResourcePoolJobExecutionBinding;
import ch.dalbenex.core.resourcestore.IFinishCallback;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.scope.ScopeUtil;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.core.undo.GlobalEditContext;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.IEditContextVisitor;
import ch.dalbenex.core.undo.RootResourceEditContext;
import ch.dalbenex.core.undo.ScopeEditContext;
import ch.dalbenex.core.undo.UndoRedoList;
import ch.dalbenex.core.update.ApplyPatchJob;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.cache.ICache;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentMap;
import ch.dalbenex.util.collection.persistent.PersistentCollections;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;
import ch.dalbenex.util.run.IJoinable;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.GuardedBy;

public class ResourcePool implements IModifiableResourcePool {

	/**
	 * Sends every pool notification to the registered dispatchers. If the caller holds the write
	 * lock, the lock is downgraded to an exclusive read lock while listeners run, so they can read
	 * the pool but cannot get write access in the middle of a change.
	 */
	private class ResourcePoolChangeNotifier implements INotificationListener<IResourcePoolNotification> {

		public void handle(final IResourcePoolNotification notification) {
			// The write lock is put back in the finally block, so the caller still owns it after a
			// listener throws. The asserts check that the downgrade and the restore both happened.
			if (fLockManager.hasWriteLock()) {
				final IListenerHandle tempDowngrade = fLockManager.temporaryDowngradeToExclusiveReadLock();
				try {
					Assert.assertFalse("still in writelock", fLockManager.hasWriteLock());
					notify(notification);
				}
				finally {
					tempDowngrade.remove();
					Assert.assertTrue("error writelock not restored", fLockManager.hasWriteLock());
				}
			}
			else {
				// Without a write lock, the caller must already hold the extended read lock. The
				// queue of pending index changes is only touched while that lock is held.
				Assert.assertTrue("notification must be done with extendedReadlock", fLockManager.hasExtendedReadLock());
				notify(notification);
			}
		}

		/**
		 * A non-null fIndexChanges marks a dispatch that is in progress. While it is set,
		 * updateIndex queues index notifications instead of sending them at once, and a nested
		 * notify call fails the assertion. The finally block resets the marker even if draining
		 * throws.
		 */
		private void notify(final IResourcePoolNotification notification) {
			if (fIndexChanges != null) {
				Assert.fail("illegal notification cycle");
			}
			
			fIndexChanges = new ArrayDeque<PendingIndexChangeNotification<?>>();
			try {
				notifyChange(notification);
				notifyIndexChanges();
			}
			finally {
				fIndexChanges = null;
			}
		}

		private void notifyChange(final IResourcePoolNotification notification) {
			// A failing dispatcher is logged and skipped, so the dispatchers after it still get
			// the notification.
			for (final INotificationListener<IResourcePoolNotification> dispatcher : fNotificationDispatchers) {
				try {
					dispatcher.handle(notification);
				}
				catch (Throwable t) {
					Assert.logError(t);
				}
			}
		}

		/**
		 * Sends the queued index changes after the main notification. fIndexChanges stays non-null
		 * until the loop ends, so index changes raised by these listeners are queued again and
		 * drained by the same loop.
		 */
		private void notifyIndexChanges() {
			PendingIndexChangeNotification<?> change;
			while ((change = fIndexChanges.poll()) != null) {
				notifyIndexChange(change);
			}
			
			fIndexChanges = null;
		}

		private <C extends IIndexChange> void notifyIndexChange(final PendingIndexChangeNotification<C> change) {
			// The pre and post pool are both the current pool, because a queued index change does
			// not swap the pool.
			notifyChange(new NotifyIndexChanged<C>(fCurrentResourcePool, fCurrentResourcePool, change.fIndex, change.fChange));
		}

	}

	/**
	 * Adapts the dependency manager to the ICache shape that ScopeUtil expects. No entries are
	 * stored, so each get asks the manager again for the directly referenced scopes of the key.
	 */
	private class ScopeDependencyCache implements ICache<IResourceScope, Iterable<IResourceScope>> {
		
		@Override
		public Iterable<IResourceScope> get(final IResourceScope key) {
			return fResourceScopeDependencyManager.getDirectlyReferencedScopes(key);
		}
	}

	/**
	 * Pairs an index with one of its changes. The shared type parameter keeps the change type
	 * matched to the index when the pair is later turned into a NotifyIndexChanged.
	 */
	private static class PendingIndexChangeNotification<C extends IIndexChange> {
		private final IIndex<C> fIndex;
		private final C fChange;

		public PendingIndexChangeNotification(final IIndex<C> index, final C change) {
			fIndex = index;
			fChange = change;
		}
	}

	/**
	 * Holds the scope graph. It is the source of direct references, and it fills
	 * ScopeUpdateCollectors when scopes are added, removed or updated.
	 */
	private final ScopeDependencyManager fResourceScopeDependencyManager = new ScopeDependencyManager();

	/**
	 * Tracks the ids of async updates that are running. beginUpdate sends no notification. The
	 * matching NotifyAsyncUpdateBegin comes later from notifyPostTransactionNotifications, which
	 * compares this set before and after a transaction. endUpdate sends NotifyAsyncUpdateEnd at
	 * once.
	 */
	private class AsyncUpdateContext implements IAsyncUpdateContext {
		private final Set<String> fAsyncUpdateSet = new HashSet<String>();

		@Override
		public void beginUpdate(String handlerId) {
			final ILock acquireReadLock = fLockManager.acquireExtendedReadLock();
			try {
				// A handler id may only run once at a time. A second begin with the same id
				// throws, and the set is left unchanged.
				if (!fAsyncUpdateSet.add(handlerId)) {
					throw new IllegalStateException("an async update with id '" + handlerId + "' is already running");
				}
			}
			finally {
				acquireReadLock.release();
			}
		}

		@Override
		public void endUpdate(String handlerId) {
			// Takes the write lock because it sends a notification. The change notifier downgrades
			// that lock while listeners run.
			final ILock acquireWriteLock = fLockManager.acquireWriteLock();
			try {
				if (!fAsyncUpdateSet.remove(handlerId)) {
					throw new IllegalStateException("the async update with id '" + handlerId + "' was never started");
				}
				fChangeNotifier.handle(new NotifyAsyncUpdateEnd(fCurrentResourcePool, fCurrentResourcePool, handlerId));
			}
			finally {
				acquireWriteLock.release();
			}
		}

		/**
		 * Returns a copy, so callers can keep and compare snapshots after the read lock is
		 * released.
		 */
		public Set<String> copyRunningUpdatesSet() {
			final ILock acquireReadLock = fLockManager.acquireReadLock();
			try {
				return new HashSet<String>(fAsyncUpdateSet);
			}
			finally {
				acquireReadLock.release();
			}
		}

		@Override
		public int getNumberOfPendingUpdates() {
			ILock acquireReadLock = fLockManager.acquireReadLock();
			try {
				return fAsyncUpdateSet.size();
			}
			finally {
				acquireReadLock.release();
			}
		}
	}

	/**
	 * Committed changes that have not been saved or discarded yet, one undo/redo list per edit
	 * context. Entries are created by the outermost write job and removed by save, clear, discard
	 * bookkeeping and scope removal.
	 */
	private final IMap<IEditContext, UndoRedoList> fPendingChangesMap = new HashMap<IEditContext, UndoRedoList>();

	/**
	 * The listener handle registered with each scope's class provider observer. removeScope and
	 * dispose remove these handles.
	 */
	private final IMap<IResourceScope, IListenerHandle> fClassListenerHandleMap = new HashMap<IResourceScope, IListenerHandle>();

	private final ResourcePoolChangeNotifier fChangeNotifier = new ResourcePoolChangeNotifier();

	private final IExtendedReadLockManager fLockManager;
	/**
	 * A persistent map, so each put or remove returns a new map that must be assigned back. fork
	 * shares the current instance with the new pool.
	 */
	private IPersistentMap<IResourceScope, SessionContextInfo> fSessionContextInfoMap;
	/**
	 * The last committed state of the pool. While a write job runs, its changes live only in the
	 * job's Modifiable until the outermost job commits them here.
	 */
	private IPersistentResourcePool fCurrentResourcePool;
	/**
	 * Every known scope, in the order ScopeUtil.sortScopes gives for the current dependency graph.
	 * It is recomputed after every scope or class provider change.
	 */
	private IImmutableOrderedSet<IResourceScope> fGlobalResolvedDependencies;

	@CheckForNull
	private TransactionContext fTransactionContext = null;

	@CheckForNull
	private WriteJobExecutionContext fWriteJobExecutionContext = null;

	private final ListenerList<INotificationListener<IResourcePoolNotification>> fNotificationDispatchers = new ListenerList<INotificationListener<IResourcePoolNotification>>();

	@GuardedBy("lock")
	@CheckForNull
	private Queue<PendingIndexChangeNotification<?>> fIndexChanges = null;
	private final AsyncUpdateContext fAsyncUpdateContext = new AsyncUpdateContext();
	/**
	 * The async update ids that were running when the current transaction began. After each
	 * transaction it is refreshed, so the next comparison only reports ids that are new since
	 * then.
	 */
	private Set<String> fRunningAsyncUpdatesBeforeBegin;

	private static IExtendedReadLockManager createDefaultLockManager() {
		return new ExtendedReadLockManager();
	}

	/**
	 * creates an empty resourcePool 
	 */
	public ResourcePool() {
		this(createDefaultLockManager());
	}

	/**
	 * creates an empty resourcePool
	 */
	public ResourcePool(final IExtendedReadLockManager lockManager) {
		// Scope keys are matched by name, not by object identity, so two scope objects with the
		// same name count as one key. The hash mixes the IResourceScope class hash with the name
		// hash, for example classHash*31 + "a".hashCode() for a scope named "a".
		this(lockManager,
				PersistentCollections.<IResourceScope, SessionContextInfo> emptyMap(new IIdentificator<IResourceScope>() {

					@Override
					public boolean equals(final IResourceScope object1, final IResourceScope object2) {
						return object1.getName().equals(object2.getName());
					}

					@Override
					public int hashCode(final IResourceScope object) {
						return IResourceScope.class.hashCode() * 31 + object.getName().hashCode();
					}

				}),
				PersistentResourcePool.EMPTY,
				ImmutableCollections.<IResourceScope> emptyOrderedSet());
	}

	/**
	 * Used by fork to build a pool from existing state. Every scope in the map gets a fresh class
	 * provider listener registered with its observer, so the new pool learns about class changes
	 * on its own. The stored info is then replaced with one that carries that listener's provider.
	 */
	private ResourcePool(final IExtendedReadLockManager lockManager,
			final IPersistentMap<IResourceScope, SessionContextInfo> sessionContextInfoMap,
			final IPersistentResourcePool currentResourcePool,
			final IImmutableOrderedSet<IResourceScope> globalResolvedDependencies) {
		Assert.assertNotNull(lockManager);
		fLockManager = lockManager;
		fSessionContextInfoMap = sessionContextInfoMap;
		fGlobalResolvedDependencies = globalResolvedDependencies;
		fCurrentResourcePool = currentResourcePool;

		for (final IResourceScope scope : sessionContextInfoMap.keySet()) {
			final SessionContextInfo sessionContextInfo = ObjectUtil.checkForNull(sessionContextInfoMap.get(scope));

			final IClassProvider newClassProvider = createAndRegisterClassProvider(scope,
					sessionContextInfo.getClassProviderObserver());
			fSessionContextInfoMap = fSessionContextInfoMap.put(scope,
					sessionContextInfo.updateClassProvider(newClassProvider));
		}
	}

	/**
	 * Receives class provider events for one scope. init stores the first provider.
	 * createAndRegisterClassProvider reads it right after registration, so the observer is
	 * expected to call init while addClassProviderListener runs.
	 */
	private class ClassProviderListener implements IClassProviderListener {
		@CheckForNull
		private IClassProvider fClassProvider = null;

		@Override
		public void init(final IClassProvider initialClassProvider) {
			fClassProvider = initialClassProvider;
		}

		@Override
		public void classpathChanged(final IResourceScope scope, final IClassProvider newClassProvider) {
			// Runs under the write lock. If the scope is no longer known, updateClassProvider
			// returns false and nothing is sent. Otherwise the change is reported inside a short
			// transaction of its own.
			final ILock lock = fLockManager.acquireWriteLock();
			try {
				final IImmutableResourcePool prePool = fCurrentResourcePool;
				if (!updateClassProvider(scope, newClassProvider)) {
					return;
				}
				final IImmutableResourcePool postPool = fCurrentResourcePool;
				notifyClasspathChanged(prePool, postPool, scope);
			}
			finally {
				lock.release();
			}
		}

		@Override
		public void classChanged(final IResourceScope scope, final IImmutableUnOrderedSet<String> classNames,
				final IClassProvider newClassProvider) {
			final ILock lock = fLockManager.acquireWriteLock();
			try {
				final IImmutableResourcePool prePool = fCurrentResourcePool;
				if (!updateClassProvider(scope, newClassProvider)) {
					return;
				}
				IImmutableResourcePool postPool = fCurrentResourcePool;
				notifyClassChanged(prePool, postPool, scope, classNames);
			}
			finally {
				lock.release();
			}
		}

		/**
		 * Refuses class changes while a write job runs, because the job's Modifiable was copied
		 * from the old pool. It stores the new provider in the scope's info, then rebuilds the
		 * global order and pushes both into the persistent pool. It returns whether anything
		 * changed.
		 */
		private boolean updateClassProvider(final IResourceScope scope, final IClassProvider newClassProvider) {
			if (isInsideWriteJobExecution()) {
				throw new ResourcePoolException("class change during writeJobExecution");
			}

			final SessionContextInfo editContextInfo = fSessionContextInfoMap.get(scope);
			if (editContextInfo == null) {
				return false;
			}

			fSessionContextInfoMap = fSessionContextInfoMap.put(scope,
					editContextInfo.updateClassProvider(newClassProvider));
			updateGlobalResolvedDependencies();
			updateResourcePool();
			return true;
		}

		public IClassProvider getClassProvider() {
			return ObjectUtil.checkForNull(fClassProvider);
		}

	}

	@Override
	public boolean addScope(final IResourceScope scope, final IClassProviderObserver classProviderObserver,
			final IInitialContents initialContents) {
		// Same as the four-argument form, with ignoreDependencies set to false.
		return addScope(scope, classProviderObserver, initialContents, false);
	}

	@Override
	public boolean addScope(final IResourceScope scope, final IClassProviderObserver classProviderObserver,
			final IInitialContents initialContents, final boolean ignoreDependencies) {
		// Returns false without notifying if the scope is already in the pool. On success,
		// NotifyScopeCreated is sent for the new scope. NotifyDependenciesChanged is sent for
		// every other scope whose resolved dependencies changed because of it.
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			if (isInsideWriteJobExecution()) {
				throw new ResourcePoolException("thread is not allowed to add scopes during WriteJob execution");
			}

			if (fCurrentResourcePool.contains(scope)) {
				return false;
			}

			final IImmutableResourcePool prePool = fCurrentResourcePool;
			final Set<IResourceScope> changedScopes = internalAddScope(scope, ignoreDependencies,
					classProviderObserver, initialContents);
			final IImmutableResourcePool postPool = fCurrentResourcePool;
			notifyScopeCreatedAdded(prePool, postPool, scope);
			for (final IResourceScope changedScope : changedScopes) {
				notifyDependenciesChanged(prePool, postPool, changedScope);
			}

			return true;
		}
		finally {
			lock.release();
		}
	}

	/**
	 * The scope is registered with the dependency manager first, so its references are known when
	 * direct dependencies are read and when the collector lists affected scopes. The initial
	 * contents go into the Persistent layer of a pool that already contains the scope.
	 */
	private Set<IResourceScope> internalAddScope(final IResourceScope scope, final boolean ignoreDependencies,
			final IClassProviderObserver classProviderObserver, final IInitialContents initialContents) {
		final ScopeUpdateCollector updateCollector = new ScopeUpdateCollector(scope);
		fResourceScopeDependencyManager.addScope(scope, updateCollector);

		// ignoreDependencies only empties the direct-dependency set stored in the info. The
		// resolved dependencies computed below still come from the dependency manager.
		final IImmutableUnOrderedSet<IResourceScope> directDependencies = ignoreDependencies ? ImmutableCollections
				.<IResourceScope> emptyUnOrderedSet() : fResourceScopeDependencyManager
				.getDirectlyReferencedScopes(scope);

		final IResourcePoolLayerUpdater contentsInitializer = new ResourcePoolLayerUpdater(
				fCurrentResourcePool.addScope(scope), IImmutableResourcePool.ResourcePoolLayer.Persistent);
		initialContents.fill(contentsInitializer);
		fCurrentResourcePool = contentsInitializer.getCurrentResourcePool();
		final IClassProvider classProvider = createAndRegisterClassProvider(scope, classProviderObserver);

		// The resolved dependencies start empty, so internalUpdateDependencies will see a
		// difference for the new scope and fill them in.
		final SessionContextInfo scopeInfo = new SessionContextInfo(classProviderObserver, classProvider,
				directDependencies, PersistentCollections.<IResourceScope> emptyOrderedSet());

		fSessionContextInfoMap = fSessionContextInfoMap.put(scope, scopeInfo);

		final Set<IResourceScope> changedScopes = updateAllDependencies(updateCollector);
		// The new scope is dropped from the changed set because it gets NotifyScopeCreated instead
		// of a dependency change notice.
		changedScopes.remove(scope);
		updateGlobalResolvedDependencies();
		updateResourcePool();
		return changedScopes;
	}

	/**
	 * Registers a new listener with the observer and keeps its handle by scope. The previous
	 * handle for the same scope key is replaced in the map.
	 */
	private IClassProvider createAndRegisterClassProvider(final IResourceScope scope, IClassProviderObserver classProviderObserver) {
		final ClassProviderListener classProviderListener = new ClassProviderListener();
		final IListenerHandle classListenerHandle = classProviderObserver.addClassProviderListener(classProviderListener);

		final IClassProvider classProvider = classProviderListener.getClassProvider();
		fClassListenerHandleMap.put(scope, classListenerHandle);
		return classProvider;
	}

	private void updateGlobalResolvedDependencies() {
		// Sorts every known scope by the dependency graph. removeUnknownScopes drops scopes that
		// have no session info and swaps in the stored key instances.
		fGlobalResolvedDependencies = removeUnknownScopes(ScopeUtil.sortScopes(fSessionContextInfoMap.keySet(),
				new ScopeDependencyCache()));
	}

	private void updateResourcePool() {
		// Pushes the session info map and the global order into the persistent pool. This must run
		// after every change to either, or the pool stays out of date.
		fCurrentResourcePool = fCurrentResourcePool.updateSessionContextInfoMap(fSessionContextInfoMap,
				fGlobalResolvedDependencies);
	}

	@Override
	public boolean removeScope(final IResourceScope scope) {
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			if (isInsideWriteJobExecution()) {
				throw new ResourcePoolException("thread is not allowed to remove scopes during WriteJob execution");
			}

			// The lookup matches by name, so a different scope object with the same name finds the
			// entry. getContainedKeyOrNull then returns the stored instance, and that instance is
			// used for all later steps.
			final SessionContextInfo sessionContextInfo = fSessionContextInfoMap.get(scope);
			if (sessionContextInfo == null) {
				return false;
			}

			final IResourceScope containedScope = fSessionContextInfoMap.getContainedKeyOrNull(scope);
			Assert.assertNotNull(containedScope);
			final IImmutableResourcePool prePool = fCurrentResourcePool;
			final Set<IResourceScope> changedScopes = internalRemoveScope(containedScope);
			final IImmutableResourcePool postPool = fCurrentResourcePool;
			// Pending changes are dropped before the notifications go out, so listeners never see
			// changes for a scope that no longer exists.
			clearPendingChanges(containedScope);
			notifyScopeDisposed(prePool, postPool, containedScope);
			for (final IResourceScope changedScope : changedScopes) {
				notifyDependenciesChanged(prePool, postPool, changedScope);
			}

			// The class listener is removed last. Until then the scope's provider stays
			// registered, but class events for a scope that is no longer in the map are ignored by
			// updateClassProvider.
			IListenerHandle handle = fClassListenerHandleMap.remove(containedScope);
			Assert.assertNotNull(handle);
			handle.remove();
			return true;
		}
		finally {
			lock.release();
		}
	}

	/**
	 * Removes the undo lists of every edit context that belongs to the given scope, either as a
	 * root resource context or as a scope context. The global edit context is always kept.
	 */
	private void clearPendingChanges(final IResourceScope scope) {
		final IEditContextVisitor<Boolean> visitor = new IEditContextVisitor<Boolean>() {

			@Override
			public Boolean visit(final GlobalEditContext globalEditCtx) {
				return Boolean.FALSE;
			}

			@Override
			public Boolean visit(final RootResourceEditContext rootResourceCtx) {
				return rootResourceCtx.getScope().equals(scope);
			}

			@Override
			public Boolean visit(final ScopeEditContext scopeCtx) {
				return scopeCtx.getScope().equals(scope);
			}
		};

		final Iterator<IEditContext> iterator = fPendingChangesMap.keySet().iterator();
		while (iterator.hasNext()) {
			if (iterator.next().accept(visitor).booleanValue()) {
				iterator.remove();
			}
		}
	}

	/**
	 * The scope leaves the dependency manager, the pool and the info map before dependencies are
	 * recomputed. Any entry the collector still lists for the removed scope finds no map key and
	 * is skipped.
	 */
	private Set<IResourceScope> internalRemoveScope(final IResourceScope scope) {
		final ScopeUpdateCollector updateCollector = new ScopeUpdateCollector(scope);
		fResourceScopeDependencyManager.removeScope(scope, updateCollector);

		fCurrentResourcePool = fCurrentResourcePool.removeScope(scope);
		fSessionContextInfoMap = fSessionContextInfoMap.remove(scope);
		final Set<IResourceScope> changedScopes = updateAllDependencies(updateCollector);
		updateGlobalResolvedDependencies();
		updateResourcePool();
		return changedScopes;
	}

	/**
	 * Recomputes resolved dependencies for every scope the collector reports, using one
	 * ScopeDependencyCache for the whole pass. The LinkedHashSet keeps the collector's order and
	 * drops duplicates, so each scope is notified once.
	 */
	private Set<IResourceScope> updateAllDependencies(final ScopeUpdateCollector updateCollector) {
		final Set<IResourceScope> result = new LinkedHashSet<IResourceScope>();

		final ScopeDependencyCache cache = new ScopeDependencyCache();
		for (final IResourceScope scope : updateCollector.collectScopes(fResourceScopeDependencyManager)) {
			final IResourceScope containedScope = fSessionContextInfoMap.getContainedKeyOrNull(scope);
			if (containedScope == null) {
				continue;
			}
			if (internalUpdateDependencies(containedScope, cache)) {
				result.add(containedScope);
			}
		}
		return result;
	}

	/**
	 * Resolves all scopes the given scope requires, directly or transitively, and keeps only those
	 * that are still in the pool.
	 */
	private IImmutableOrderedSet<IResourceScope> resolveDependencies(final IResourceScope scope,
			final ScopeDependencyCache cache) {
		return removeUnknownScopes(ScopeUtil.calculateAllRequiredScopes(scope, cache));
	}

	/**
	 * @return <code>true</code> if the dependencies were modified; <code>false</code> otherwise
	 */
	private boolean internalUpdateDependencies(final IResourceScope scope, final ScopeDependencyCache cache) {
		// Compares the new resolved set with the stored one as ordered sets, so a change in order
		// alone also counts as modified. For example, [A, B] versus [B, A] returns true and stores
		// [B, A].
		if (!fSessionContextInfoMap.containsKey(scope)) {
			return false;
		}

		final IImmutableOrderedSet<IResourceScope> newResolvedDependencies = resolveDependencies(scope, cache);

		final SessionContextInfo sessionContextInfo = ObjectUtil.checkForNull(fSessionContextInfoMap.get(scope));
		final IImmutableOrderedSet<IResourceScope> oldDependencies = sessionContextInfo.getResolvedDependencies();

		if (newResolvedDependencies.equals(oldDependencies)) {
			return false;
		}

		fSessionContextInfoMap = fSessionContextInfoMap.put(scope,
				sessionContextInfo.updateResolvedDependencies(newResolvedDependencies));

		return true;
	}

	/**
	 * Keeps the input order and drops entries that are not in the info map. For example, input [A,
	 * X, B] with X unknown gives [A, B], built from the stored key instances.
	 */
	private IImmutableOrderedSet<IResourceScope> removeUnknownScopes(final Iterable<IResourceScope> result) {
		final ImmutableOrderedSet.Builder<IResourceScope> builder = ImmutableOrderedSet.buildOrderedSet();

		for (final IResourceScope dependency : result) {
			final IResourceScope containedScope = fSessionContextInfoMap.getContainedKeyOrNull(dependency);
			if (containedScope != null) {
				builder.add(containedScope);
			}
		}

		return builder.createCollection();
	}

	@Override
	public boolean contains(IResourceScope scope) {
		return fCurrentResourcePool.contains(scope);
	}

	@Override
	public IImmutableUnOrderedSet<IResourceScope> getAllScopes() {
		return fCurrentResourcePool.getAllScopes();
	}

	@Override
	public void updateDependencies(final IResourceScope scope) {
		// The dependency manager is updated before the info lookup, so it records the new
		// references even for a scope that is not in this pool. In that case the method returns
		// without notifying.
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			if (isInsideWriteJobExecution()) {
				throw new ResourcePoolException("thread is not allowed to updateDependencies during writeJobExecution");
			}

			final IImmutableResourcePool prePool = fCurrentResourcePool;
			final ScopeUpdateCollector updateCollector = new ScopeUpdateCollector(scope);
			fResourceScopeDependencyManager.updateScopes(scope, updateCollector);
			final SessionContextInfo oldSessionContextInfo = fSessionContextInfoMap.get(scope);

			if (oldSessionContextInfo == null) {
				return;
			}

			final SessionContextInfo newSessionContextInfo = oldSessionContextInfo
					.updateDirectDependencies(fResourceScopeDependencyManager.getDirectlyReferencedScopes(scope));
			fSessionContextInfoMap = fSessionContextInfoMap.put(scope, newSessionContextInfo);

			// The scope itself appears in changedScopes only if its own resolved set changed, so
			// it is notified only then.
			Set<IResourceScope> changedScopes = updateAllDependencies(updateCollector);
			updateGlobalResolvedDependencies();
			updateResourcePool();
			final IImmutableResourcePool postPool = fCurrentResourcePool;
			for (IResourceScope changedScope : changedScopes) {
				notifyDependenciesChanged(prePool, postPool, changedScope);
			}
		}
		finally {
			lock.release();
		}
	}

	@Override
	public void dispose() {
		// The pool is emptied and all bookkeeping is cleared first. Then every former scope gets
		// NotifyScopeDisposed, and after that NotifyDependenciesChanged, with the old pool as the
		// pre-state of each notice.
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			final IImmutableUnOrderedSet<IResourceScope> allScopes = getAllScopes();
			final IImmutableResourcePool oldResourcePool = fCurrentResourcePool;
			fCurrentResourcePool = PersistentResourcePool.EMPTY;
			fSessionContextInfoMap.clear();

			for (IListenerHandle handle : fClassListenerHandleMap.values()) {
				handle.remove();
			}
			fClassListenerHandleMap.clear();

			fPendingChangesMap.clear();

			for (IResourceScope scope : allScopes) {
				notifyScopeDisposed(oldResourcePool, fCurrentResourcePool, scope);
			}

			for (IResourceScope scope : allScopes) {
				notifyDependenciesChanged(oldResourcePool, fCurrentResourcePool, scope);
			}
		}
		finally {
			lock.release();
		}
	}

	@Override
	public <C extends IIndexChange> void updateIndex(final IIndex<C> index, final C change) {
		// Without the write lock, the cheap path runs under the extended read lock. If the index
		// is the very instance the current pool already holds, the pool itself does not change. A
		// notification is sent only when the index forces it, and it is queued instead if a
		// dispatch is in progress.
		if (!fLockManager.hasWriteLock()) {
			final ILock readlock = fLockManager.acquireExtendedReadLock();
			try {
				IImmutableResourcePool currentResourcePool = getCurrentResourcePool();
				if (index == currentResourcePool.getIndex(index.getIndexInterface())) {
					if (!index.forceIndexChangeNotification()) {
						return;
					}

					if (fIndexChanges == null) {
						notifyIndexUpdated(currentResourcePool, currentResourcePool, index, change);
					}
					else {
						fIndexChanges.add(new PendingIndexChangeNotification<C>(index, change));
					}
					return;
				}
			}
			finally {
				readlock.release();
			}
		}
		
		// Every other case, including a caller that already holds the write lock, changes the
		// pool. Inside a write job the Modifiable takes the change. Otherwise the committed pool
		// is replaced and the change is announced at once.
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			if (fWriteJobExecutionContext != null) {
				fWriteJobExecutionContext.getModifiable().updateIndex(index, change);
				return;
			}
			else {
				final IImmutableResourcePool prePool = fCurrentResourcePool;
				fCurrentResourcePool = fCurrentResourcePool.updateIndex(index);
				final IImmutableResourcePool postPool = fCurrentResourcePool;
				notifyIndexUpdated(prePool, postPool, index, change);
				return;
			}
		}
		finally {
			lock.release();
		}
	}

	@Override
	@CheckForNull
	public <T> T execute(final JobExecutionContext executionContext, final ReadJobCheckForNull<T> readJob) {
		// Reads run on getCurrentResourcePool, so a read job started from within a write job sees
		// that job's changes before they are committed.
		final ILock lock = fLockManager.acquireReadLock();
		try {
			return getCurrentResourcePool().execute(executionContext, readJob);
		}
		finally {
			lock.release();
		}
	}

	@Override
	@CheckForNull
	public <T> T execute(final JobExecutionContext executionContext, final ReadJobCheckForNull<T> readJob, final IDependencyCollector dependencyCollector) {
		final ILock lock = fLockManager.acquireReadLock();
		try {
			return getCurrentResourcePool().execute(executionContext, readJob, dependencyCollector);
		}
		finally {
			lock.release();
		}
	}

	/**
	 * Returns the running write job's working pool if there is one, and the committed pool
	 * otherwise.
	 */
	private IPersistentResourcePool getCurrentResourcePool() {
		if (fWriteJobExecutionContext != null) {
			return fWriteJobExecutionContext.getModifiable().getResourcePool();
		}
		return fCurrentResourcePool;
	}

	@Override
	public <T> T execute(final JobExecutionContext executionContext, final ReadJobNonNull<T> readJob) {
		final ILock lock = fLockManager.acquireReadLock();
		try {
			return getCurrentResourcePool().execute(executionContext, readJob);
		}
		finally {
			lock.release();
		}
	}

	@Override
	public <T> T execute(final JobExecutionContext executionContext, final ReadJobNonNull<T> readJob, final IDependencyCollector dependencyCollector) {
		final ILock lock = fLockManager.acquireReadLock();
		try {
			return getCurrentResourcePool().execute(executionContext, readJob, dependencyCollector);
		}
		finally {
			lock.release();
		}
	}

	@Override
	public <T> T execute(final JobExecutionContext executionContext, final IEditContext editContext, final WriteJob<T> writeJob,
			final IChangeCollector changeCollector) {
		// Holds the write lock for the whole job, nested jobs included. The transaction and write
		// job bookkeeping below relies on it.
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			return saveTransactionalExecuteWriteJob(executionContext, editContext, writeJob, changeCollector);
		}
		finally {
			lock.release();
		}
	}

	/**
	 * Creates the undo list for an edit context on first use and stores it in fPendingChangesMap.
	 */
	private UndoRedoList getOrCreateChangeList(final IEditContext context) {
		UndoRedoList changes = fPendingChangesMap.get(context);
		if (changes == null) {
			changes = new UndoRedoList();
			fPendingChangesMap.put(context, changes);
		}
		return changes;
	}

	/**
	 * prePool is taken before the transaction starts, so the success or failure notice compares
	 * against the state before the outermost job. Begin, succeeded and failed notices are sent
	 * only at the top level. Success is read from the transaction context after leaving it.
	 */
	private <T> T saveTransactionalExecuteWriteJob(final JobExecutionContext executionContext, final IEditContext editContext,
			final WriteJob<T> writeJob, final IChangeCollector changeCollector) {
		final IImmutableResourcePool prePool = fCurrentResourcePool;
		final TransactionContext transactionExecution = enterTransactionExecution(executionContext.getSessionContext(), editContext);
		boolean toplevel = transactionExecution.isToplevel();
		try {
			if (toplevel) {
				notifyTransactionBegin(fCurrentResourcePool, fCurrentResourcePool, transactionExecution);
			}
			return saveExecuteWriteJob(executionContext, editContext, writeJob, changeCollector, transactionExecution);
		}
		finally {
			final boolean wasSuccessful = leaveTransactionExecution();
			if (toplevel) {
				if (wasSuccessful) {
					notifyTransactionSucceeded(prePool, fCurrentResourcePool, editContext);
				}
				else {
					notifyTransactionFailed(prePool, fCurrentResourcePool, editContext);
				}
			}
		}
	}

	/**
	 * Local changes go to the change collector at every nesting level. Only the outermost level
	 * merges them into fPendingChangesMap and commits the Modifiable's pool.
	 */
	private <T> T saveExecuteWriteJob(final JobExecutionContext executionContext, final IEditContext editContext, final WriteJob<T> writeJob,
			final IChangeCollector changeCollector, final TransactionContext transactionExecution) {
		final WriteJobExecutionContext context = enterWriteJobExecution(executionContext, editContext);
		final Modifiable modifiable = context.getModifiable();
		try {
			boolean topLevel = transactionExecution.isToplevel();
			if (topLevel) {
				changeCollector.setTopLevel();
			}

			T result = modifiable.execute(writeJob);
			
			final IMap<IEditContext, UndoRedoList> localChanges = context.getLocalChanges();
			for (final Map.Entry<IEditContext, UndoRedoList> entry : localChanges.entrySet()) {
				changeCollector.add(entry.getKey(), entry.getValue().getExecutePatch());
			}
			
			// The transaction and the write job context must agree on whether this is the
			// outermost call.
			Assert.assertEquals(topLevel, context.isToplevel());
			
			if (context.isToplevel()) {
				for (final Map.Entry<IEditContext, UndoRedoList> entry : localChanges.entrySet()) {
					getOrCreateChangeList(entry.getKey()).append(entry.getValue());
				}
				fCurrentResourcePool = modifiable.getResourcePool();
			}
			// Reached only when the job finished without throwing. On the failure path this call
			// is skipped.
			transactionExecution.markSucceeded();
			return result;
		}
		catch (Throwable t) {
			context.undoLocalChanges();
			if (context.isToplevel()) {
				fCurrentResourcePool = modifiable.getResourcePool();
			}
			return handleWriteJobFailure(writeJob, t);
		}
		finally {
			leaveWriteJobExecution();
		}
	}

	private WriteJobExecutionContext enterWriteJobExecution(final JobExecutionContext executionContext,
			final IEditContext editContext) throws ResourcePoolException {
		// The first entry creates a change tracker that reports to the shared notifier, starts it
		// on the given edit context, and copies the committed pool into a Modifiable. Nested
		// entries reuse that Modifiable and only switch the session and edit context.
		if (fWriteJobExecutionContext == null) {
			final IChangeTracker changeNotifier = new ChangeNotifier(fChangeNotifier);	
			changeNotifier.pushChanges(editContext);
			final Modifiable modifiable = fCurrentResourcePool.createModifiable(executionContext, changeNotifier);
			fWriteJobExecutionContext = new WriteJobExecutionContext(executionContext.getSessionContext(), modifiable, changeNotifier);
		}
		else {
			fWriteJobExecutionContext.reenter(executionContext.getSessionContext(), editContext);
		}
		return fWriteJobExecutionContext;
	}

	private TransactionContext enterTransactionExecution(final ISessionContext sessionContext, final IEditContext editContext) {
		// The first entry creates the context with the async update tracker. Later nested entries
		// reenter it with their own session and edit context.
		if (fTransactionContext == null) {
			fTransactionContext = new TransactionContext(sessionContext, editContext, fAsyncUpdateContext);
		}
		else {
			fTransactionContext.reenter(sessionContext, editContext);
		}
		return fTransactionContext;
	}

	/**
	 * True exactly while a write job context exists. Scope changes, save and discard use this to
	 * refuse work in the middle of a job.
	 */
	private boolean isInsideWriteJobExecution() {
		if (fWriteJobExecutionContext != null) {
			return true;
		}
		else {
			return false;
		}
	}

	@Override
	public int getNumberOfNotifiedPendingAsyncUpdates() {
		final ILock acquireReadLock = fLockManager.acquireReadLock();
		try {
			// Outside a transaction, every running async update counts. Inside one, only updates
			// that were already running at transaction begin count. For example, begin {a, b} and
			// now {b, c} gives 1, because c is reported only after the transaction ends.
			if (fTransactionContext == null) {
				return fAsyncUpdateContext.getNumberOfPendingUpdates();
			}
			else {
				int count = 0;
				final Set<String> newRunningAsyncUpdates = fAsyncUpdateContext.copyRunningUpdatesSet();
				for (String asyncUpdates : newRunningAsyncUpdates) {
					if (fRunningAsyncUpdatesBeforeBegin.contains(asyncUpdates)) {
						count += 1;
					}
				}
				return count;
			}
		}
		finally {
			acquireReadLock.release();
		}
	}

	@Override
	@CheckForNull
	public TransactionContext getCurrentTransactionContextOrNull() {
		// A missing read lock is logged, not thrown, and the context is returned anyway.
		if (!fLockManager.hasReadLock()) {
			Assert.logError("caller must have the readlock");
		}
		return fTransactionContext;
	}

	private void leaveWriteJobExecution() {
		Assert.assertNotNull(fWriteJobExecutionContext);
		// leave returns true only when the outermost job exits. Only then is the Modifiable
		// disposed and the context cleared.
		if (fWriteJobExecutionContext.leave()) {
			fWriteJobExecutionContext.getModifiable().dispose();
			fWriteJobExecutionContext = null;
		}
	}

	private boolean leaveTransactionExecution() {
		Assert.assertNotNull(fTransactionContext);
		// Success is read before leave, which may clear the context.
		boolean wasSuccessful = fTransactionContext.wasSuccessful();
		if (fTransactionContext.leave()) {
			fTransactionContext = null;
		}
		return wasSuccessful;
	}

	@Override
	public void executeSynchronizationJob(final SynchronizationJob synchronizationJob) {
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			final IEditContext editContext = synchronizationJob.getEditContext();
			final ISessionContext sessionContext = editContext.getSessionContext();
			// Runs the synchronization job as a normal write job, with dummy read cache and
			// dependency factory and without a change collector. A true result drops the context's
			// pending changes through clear, which sends NotifyCleared if there were any.
			final boolean sychronized = saveTransactionalExecuteWriteJob(
					new JobExecutionContext(DummyReadJobCache.INSTANCE, DummyDependencyFactory.INSTANCE,
							createJobExecutionContextBinding(), sessionContext),
					editContext, synchronizationJob, NoChangeCollector.INSTANCE);
			if (sychronized) {
				clear(editContext);
			}
		}
		finally {
			lock.release();
		}
	}

	/**
	 * Gives jobs a binding back to this pool, so they can run further jobs on it.
	 */
	@GuardedBy("fLockManager.acquireWriteLock")
	private IJobExecutionContextBinding createJobExecutionContextBinding() {
		return new ModifiableResourcePoolJobExecutionBinding(this);
	}

	/**
	 * Lets the job decide what a failure returns, so callers of execute get a value instead of an
	 * exception.
	 */
	private static <T> T handleWriteJobFailure(final WriteJob<T> job, final Throwable failure) {
		return job.notifyFailure(failure);
	}

	@Override
	public void discard(final IEditContext editContext) {
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			if (isInsideWriteJobExecution()) {
				throw new ResourcePoolException("Cannot discard edit context from inside a "
						+ ObjectUtil.getSimpleName(WriteJob.class) + "!");
			}
	
			final IImmutableResourcePool prePool = fCurrentResourcePool;
			// Returns silently when the context has no list or its last generation patch is empty,
			// so nothing is sent in that case.
			final UndoRedoList changes = fPendingChangesMap.get(editContext);
			if (changes == null) {
				return;
			}
	
			final IPatch lastGenerationPatch = changes.getLastGenerationPatch();
			if (lastGenerationPatch.isEmpty()) {
				return;
			}
	
			// A new generation is opened before the inverse patch runs as an ordinary write job,
			// which sends the usual change notifications. Both generation removals below then
			// clean up the list before NotifyDiscarded is sent.
			final UndoRedoList.Generation generation = changes.incrementGeneration();
			Assert.assertNotNull(generation);
			final ISessionContext sessionContext = editContext.getSessionContext();
			saveTransactionalExecuteWriteJob(
					new JobExecutionContext(DummyReadJobCache.INSTANCE, DummyDependencyFactory.INSTANCE,
							createJobExecutionContextBinding(), sessionContext),
					editContext, new ApplyPatchJob(lastGenerationPatch.inverse()), NoChangeCollector.INSTANCE);
	
			changes.removeGeneration(generation);
			changes.removeGeneration(changes.incrementGeneration());
			notifyDiscarded(prePool, fCurrentResourcePool, editContext);
		}
		finally {
			lock.release();
		}
	}

	@Override
	public IJoinable save(final IEditContext editContext) throws ResourcePoolException {
		return save(editContext, IFinishCallback.IGNORE);
	}

	@Override
	public IJoinable save(final IEditContext editContext, final IFinishCallback callback)
			throws ResourcePoolException {
		final ILock lock = fLockManager.acquireWriteLock();
		try {
			// Inside a write job the callback is told about the failure before the throw, so a
			// waiting caller is released.
			if (isInsideWriteJobExecution()) {
				callback.finish(false, false);
				throw new ResourcePoolException("Cannot save edit context from inside a "
						+ ObjectUtil.getSimpleName(WriteJob.class) + "!");
			}
			
			final IImmutableResourcePool prePool = fCurrentResourcePool;
			final UndoRedoList changes = fPendingChangesMap.get(editContext);
			// With nothing pending, success is reported at once with an empty patch and an
			// unchanged file system, and an already finished joinable is returned.
			if (!hasChanges(changes)) {
				notifySaveSucceeded(prePool, fCurrentResourcePool, editContext, IPatch.EMPTY_PATCH, false);
				callback.finish(false, true);
				return IJoinable.FINISHED;
			}
			return notifySaveRequested(prePool, fCurrentResourcePool, editContext, changes, new IFinishCallback() {
				
				@Override
				public void finish(boolean fileSystemChanged, boolean saveSuccessful) {
					callback.finish(fileSystemChanged, saveSuccessful);
				}
			});
		}
		finally {
			lock.release();
		}
	}

	/**
	 * Only acts when the context has pending changes. It drops them and sends NotifyCleared;
	 * nothing is sent otherwise.
	 */
	private void clear(final IEditContext editContext) {
		if (!hasChanges(editContext)) {
			return;
		}

		final IImmutableResourcePool prePool = fCurrentResourcePool;
		fPendingChangesMap.remove(editContext);
		notifyCleared(prePool, fCurrentResourcePool, editContext);
	}

	@Override
	public boolean hasChanges(final IEditContext editContext) {
		final ILock lock = fLockManager.acquireReadLock();
		try {
			final UndoRedoList undoRedoList = fPendingChangesMap.get(editContext);
			return hasChanges(undoRedoList);
		}
		finally {
			lock.release();
		}
	}

	/**
	 * A null list or an empty list both mean no changes.
	 */
	private static boolean hasChanges(@CheckForNull final UndoRedoList changes) {
		if (changes == null || changes.isEmpty()) {
			return false;
		}
		else {
			return true;
		}
	}

	@Override
	public IListenerHandle addNotificationListener(final INotificationListener<IResourcePoolNotification> notificationListener) {
		// The read lock keeps new listeners from being added while a writer changes the pool.
		final ILock lock = acquireReadLock();
		try {
			return fNotificationDispatchers.add(notificationListener);
		}
		finally {
			lock.release();
		}
	}

	@Override
	public ILock acquireWriteLock() {
		return fLockManager.acquireWriteLock();
	}

	@Override
	public ILock acquireExtendedReadLock() {
		return fLockManager.acquireExtendedReadLock();
	}

	@Override
	public ILock upgradeToWriteLock(final ILock extendedReadLock) {
		return fLockManager.upgradeToWriteLock(extendedReadLock);
	}

	@Override
	public ILock acquireReadLock() {
		return fLockManager.acquireReadLock();
	}

	@Override
	public IPersistentResourcePool getLastTransactionSnapshot() {
		ILock lock = acquireReadLock();
		try {
			return fCurrentResourcePool.fork();
		}
		finally {
			lock.release();
		}
	}

	@Override
	public IPersistentResourcePool getCurrentSnapshot() {
		ILock lock = acquireReadLock();
		try {
			// Forks the working pool of a running write job if there is one, so uncommitted
			// changes are included.
			final IPersistentResourcePool currentResourcePool = getCurrentResourcePool();
			return currentResourcePool.fork();
		}
		finally {
			lock.release();
		}
	}
	
	
	@Override
	public IModifiableResourcePool getLastTransactionFork() {
		return fork(getLastTransactionSnapshot());
	}
	
	@Override
	public IModifiableResourcePool getCurrentFork() {
		return fork(getCurrentSnapshot());
	}

	@Override
	public boolean isCurrentState(IImmutableResourcePool resourcePool) {
		// Compares by identity and takes no lock, so any other pool object, even an equal one,
		// gives false.
		final IPersistentResourcePool currentResourcePool = getCurrentResourcePool();
		if (currentResourcePool == resourcePool) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Copies the info map and global order under the read lock, then builds a separate pool with
	 * its own lock manager. The private constructor registers fresh class provider listeners for
	 * each scope, so both pools follow class changes on their own.
	 */
	private IModifiableResourcePool fork(final IPersistentResourcePool forkedPersistentResourcePool) {
		final IPersistentMap<IResourceScope, SessionContextInfo> sessionContextInfoMap;
		final IPersistentResourcePool currentResourcePool;
		final IImmutableOrderedSet<IResourceScope> globalResolvedDependencies;
		
		ILock lock = acquireReadLock();
		try {
			sessionContextInfoMap = fSessionContextInfoMap;
			currentResourcePool = forkedPersistentResourcePool;
			globalResolvedDependencies = fGlobalResolvedDependencies;
		}
		finally {
			lock.release();
		}
		
		final IExtendedReadLockManager lockManager = createDefaultLockManager();
		return new ResourcePool(lockManager, sessionContextInfoMap, currentResourcePool, globalResolvedDependencies);
	}


	// //////////////////
	// notifications //
	// ///////////////

	private void notifyTransactionBegin(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final TransactionContext transactionContext) {
		// Takes the async update snapshot first, so listeners of the begin notice can already
		// count pending updates against it.
		fRunningAsyncUpdatesBeforeBegin = fAsyncUpdateContext.copyRunningUpdatesSet();
		fChangeNotifier.handle(new NotifyTransactionBegin(oldPool, newPool, transactionContext));
	}

	private void notifyTransactionSucceeded(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IEditContext editContext) {
		notifyPostTransactionNotifications(oldPool, newPool);
		fChangeNotifier.handle(new NotifyTransactionSucceeded(oldPool, newPool, editContext));
	}

	/**
	 * Sends NotifyAsyncUpdateBegin for each id that started during the transaction and then
	 * refreshes the snapshot. For example, before {a} and now {a, b} sends one begin for b.
	 */
	private void notifyPostTransactionNotifications(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool) {
		final Set<String> oldRunningAsyncUpdates = fRunningAsyncUpdatesBeforeBegin;
		fRunningAsyncUpdatesBeforeBegin = fAsyncUpdateContext.copyRunningUpdatesSet();
		for (String asyncUpdates : fRunningAsyncUpdatesBeforeBegin) {
			if (!oldRunningAsyncUpdates.contains(asyncUpdates)) {
				fChangeNotifier.handle(new NotifyAsyncUpdateBegin(oldPool, newPool, asyncUpdates));
			}
		}
	}

	private void notifyTransactionFailed(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IEditContext editContext) {
		notifyPostTransactionNotifications(oldPool, newPool);
		fChangeNotifier.handle(new NotifyTransactionFailed(oldPool, newPool, editContext));
	}

	/**
	 * Wraps a class change in a transaction of its own, with the scope's own session and edit
	 * context. The context is left before the success notice, and success is always reported, even
	 * if a listener threw.
	 */
	private void notifyClassChanged(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IResourceScope scope, final IImmutableUnOrderedSet<String> classNames) {
		final TransactionContext transactionContext = enterTransactionExecution(new ScopeSessionContext(scope), new ScopeEditContext(scope));
		try {
			notifyTransactionBegin(oldPool, newPool, transactionContext);
			fChangeNotifier.handle(new NotifyClassesChanged(oldPool, newPool, scope, classNames));
		}
		finally {
			leaveTransactionExecution();
			notifyTransactionSucceeded(oldPool, newPool, transactionContext.getEditContext());
		}
	}

	private void notifyClasspathChanged(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IResourceScope scope) {
		final TransactionContext transactionContext = enterTransactionExecution(new ScopeSessionContext(scope), new ScopeEditContext(scope));
		try {
			notifyTransactionBegin(oldPool, newPool, transactionContext);
			fChangeNotifier.handle(new NotifyClasspathChanged(oldPool, newPool, scope));
		}
		finally {
			leaveTransactionExecution();
			notifyTransactionSucceeded(oldPool, newPool, transactionContext.getEditContext());
		}
	}

	private void notifyDiscarded(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IEditContext editContext) {
		fChangeNotifier.handle(new NotifyDiscarded(oldPool, newPool, editContext));
	}

	private IJoinable notifySaveRequested(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool,
			final IEditContext editContext, final UndoRedoList changes, final IFinishCallback callback) {
		// Opening a new generation first means edits made after this request land in a new
		// generation and are not removed when the save completes. The patch covers the generations
		// that existed at request time.
		changes.incrementGeneration();
		final Set<UndoRedoList.Generation> oldGenerations = changes.getOldGenerations();
		final IPatch patch = changes.getExecutePatch();
		
		final NotifySaveRequested saveRequest = new NotifySaveRequested(oldPool, newPool, editContext, patch, new IFinishCallback() {
			@Override
			public void finish(boolean fileSystemChanged, boolean saveSuccessful) {
				// On success, only the generations captured at request time are removed under the
				// write lock. The list entry is dropped only if it is then empty, so edits made
				// since the request stay pending.
				if (saveSuccessful) {
					final ILock lock = fLockManager.acquireWriteLock();
					try {
						changes.removeGenerations(oldGenerations);
						final UndoRedoList pendingChanges = fPendingChangesMap.get(editContext);
						if (pendingChanges != null && pendingChanges.isEmpty()) {
							fPendingChangesMap.remove(editContext);
						}
					}
					finally {
						lock.release();
					}
				}
				
				// The callback may run on a thread that already holds the extended read lock. In
				// that case a dummy lock is used instead of acquiring it again, and the result
				// notice reports the pool state at the time the save finishes.
				final ILock lock = fLockManager.hasExtendedReadLock() ? ILock.DUMMY : fLockManager.acquireExtendedReadLock();
				final IImmutableResourcePool currentState = fCurrentResourcePool;
				try {
					if (saveSuccessful) {
						notifySaveSucceeded(oldPool, currentState, editContext, patch, fileSystemChanged);
					}
					else {
						notifySaveFailed(oldPool, currentState, editContext, patch, fileSystemChanged);
					}
					callback.finish(fileSystemChanged, saveSuccessful);
				}
				finally {
					lock.release();
				}
			}
		});
		fChangeNotifier.handle(saveRequest);
		// A listener may start an asynchronous save. If startSignalFinish returns null, a finished
		// joinable is returned instead.
		return ObjectUtil.nullToDefault(saveRequest.startSignalFinish(), IJoinable.FINISHED);
	}

	private void notifySaveSucceeded(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IEditContext editContext,
			final IPatch changes, final boolean fileSystemChanged) {
		fChangeNotifier.handle(new NotifySaveSucceeded(oldPool, newPool, editContext, changes, fileSystemChanged));
	}

	private void notifySaveFailed(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IEditContext editContext, final IPatch changes, final boolean fileSystemChanged) {
		fChangeNotifier.handle(new NotifySaveFailed(oldPool, newPool, editContext, changes, fileSystemChanged));
	}

	private void notifyCleared(final IImmutableResourcePool oldPool, final IImmutableResourcePool newPool, final IEditContext editContext) {
		fChangeNotifier.handle(new NotifyCleared(oldPool, newPool, editContext));
	}

	private void notifyScopeCreatedAdded(final IImmutableResourcePool prePool, final IImmutableResourcePool postPool, final IResourceScope scope) {
		fChangeNotifier.handle(new NotifyScopeCreated(prePool, postPool, scope));
	}

	private void notifyScopeDisposed(final IImmutableResourcePool prePool, final IImmutableResourcePool postPool, final IResourceScope scope) {
		fChangeNotifier.handle(new NotifyScopeDisposed(prePool, postPool, scope));
	}

	private void notifyDependenciesChanged(final IImmutableResourcePool prePool, final IImmutableResourcePool postPool, final IResourceScope scope) {
		fChangeNotifier.handle(new NotifyDependenciesChanged(prePool, postPool, scope));
	}

	private <C extends IIndexChange> void notifyIndexUpdated(final IImmutableResourcePool prePool, final IImmutableResourcePool postPool, final IIndex<C> index,
			final C change) {
		fChangeNotifier.handle(new NotifyIndexChanged<C>(prePool, postPool, index, change));
	}

	@Override
	public boolean hasWriteLock() {
		return fLockManager.hasWriteLock();
	}
}
