/*
 * Keeps an immutable snapshot of a modifiable resource pool for build work and moves it forward as
 * the pool reports changes. The constructor runs under the pool's read lock. It builds a
 * suspendable queue that listens to the pool, and the queue's listener hands each notification to
 * dispatch. When a private name index exists, dispatch rebuilds the pre and post pools with that
 * index. It then stores the post pool as the current snapshot and passes the notification to a
 * dispatcher shared by every session created here. enterBuild suspends the queue so the snapshot
 * holds still, the build-only methods assert that suspension, and leaveBuild resumes delivery.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.ConcurrentReadJobCache;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.index.ExecutorBasedResourceNameIndex;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.ResourceNameIndexChange;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.notification.AsyncUpdateAwareResourcePoolNotificationBlockDetector;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IQueueListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotificationQueue;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.notification.SuspendableNotificationQueue;
import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.IPersistentResourcePool;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.resourcepool.IResourceScopeListener;
import ch.dalbenex.core.resourcepool.InvalidationScopeNotificationDispatcher;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckForNull;

/**
 * Holds on to a particular {@link IImmutableResourcePool} snapshot during a
 * build process.<br>
 * The {@link BuildSessionProvider} exposes all necessary information the build process needs. This
 * includes a collocated {@link IImmutableResourcePool} snapshot and dependency information. The
 * snapshot and dependency information are updated after each notification.
 */
public class BuildSessionProvider implements IBuildSessionProvider, IReadSessionProvider<MultiThreadedSession> {
    /**
     * Capacity of the name-index session's cache, which uses this value even when a different
     * cacheSize is passed, and the default for read-session caches.
     */
    private static final int DEFAULT_CACHE_SIZE = 100000;

    /**
     * Supplies the invalidation-scope dispatcher and the shared dependency updater given to every
     * session created here; dispatch feeds it each notification.
     */
    private final SessionProviderInvalidationScopeNotificationDispatcher fNotificationDispatcher;
    private final int fCacheSize;
    private final IModifiableResourcePool fResourcePool;
    private final IJobExecutionContextBinding fJobExecutionContextBinding;
    private final IImmutableResourcePool.ResourcePoolLayer fLayer;
    private final IListenerHandle fNotificationDispatcherHandle;
    private final SuspendableNotificationQueue<IResourcePoolNotification> fNotificationQueue;
    /**
     * Written by dispatch and read by sessions, the job binding and the query methods; volatile so
     * reads on other threads see the latest pool dispatch stored.
     */
    private volatile IImmutableResourcePool fCurrentResourcePool;
    /**
     * Non-null only when the constructor ran with replaceNameIndex set. When non-null, dispatch
     * re-indexes every pool and the queue listener filters foreign name-index changes.
     */
    @CheckForNull
    private IIndex<ResourceNameIndexChange> fNameIndex;
    /**
     * Session backing the name index; it exists only with replaceNameIndex and is disposed in
     * dispose.
     */
    @CheckForNull
    private BuildSession fNameIndexSession;

    /**
     * Uses the DEFAULT layer and DEFAULT_CACHE_SIZE.
     */
    public BuildSessionProvider(IModifiableResourcePool resourcePool,
            boolean replaceNameIndex) {
        this(resourcePool, IImmutableResourcePool.ResourcePoolLayer.DEFAULT,
                replaceNameIndex, DEFAULT_CACHE_SIZE);
    }

    public BuildSessionProvider(IModifiableResourcePool resourcePool,
            IImmutableResourcePool.ResourcePoolLayer layer, boolean replaceNameIndex) {
        this(resourcePool, layer, replaceNameIndex, DEFAULT_CACHE_SIZE);
    }

    public BuildSessionProvider(IModifiableResourcePool resourcePool,
            boolean replaceNameIndex, int cacheSize) {
        this(resourcePool, IImmutableResourcePool.ResourcePoolLayer.DEFAULT,
                replaceNameIndex, cacheSize);
    }

    /**
     * cacheSize sizes the cache of each session from getReadSession. replaceNameIndex makes this
     * provider install and maintain its own resource-name index on every snapshot it exposes.
     */
    public BuildSessionProvider(IModifiableResourcePool resourcePool,
            IImmutableResourcePool.ResourcePoolLayer layer, boolean replaceNameIndex, int cacheSize) {
        fResourcePool = resourcePool;
        fLayer = layer;
        fCacheSize = cacheSize;

        // The read lock keeps the pool still, so the snapshot, transaction context, pending async
        // count and listener registration below all refer to one pool state.
        ILock lock = fResourcePool.acquireReadLock();
        try {
            // One binding shared by all sessions from this provider. getResourcePool reads the
            // volatile field on each call, so jobs see the newest dispatched pool, and all of them
            // share one DependencyCollectorStack.
            fJobExecutionContextBinding = new IJobExecutionContextBinding() {
                private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();

                @Override
                public boolean isValid() {
                    return true;
                }

                @Override
                public IResourcePool getResourcePool() {
                    return fCurrentResourcePool;
                }

                @Override
                public DependencyCollectorStack getDependencyCollectorStack() {
                    return fDependencyCollectorStack;
                }
            };

            IPersistentResourcePool resourcePoolSnapshot = fResourcePool
                    .getCurrentSnapshot();
            fCurrentResourcePool = resourcePoolSnapshot;

            fNotificationDispatcher = new SessionProviderInvalidationScopeNotificationDispatcher(
                    resourcePoolSnapshot,
                    resourcePool.getCurrentTransactionContextOrNull());
            // Reads the transaction context again; a non-null context counts as one more pending
            // update for the block detector below.
            final boolean isInsideTransaction = resourcePool
                    .getCurrentTransactionContextOrNull() != null;

            // Notifications from the pool enter this queue. enterBuild suspends delivery, and the
            // listener forwards each delivered notification to dispatch unless it is filtered.
            fNotificationQueue = new SuspendableNotificationQueue<IResourcePoolNotification>(
                    new INotificationListener<IResourcePoolNotification>() {
                        @Override
                        public void handle(
                                IResourcePoolNotification notification) {
                            // With a private index, index-changed notifications carrying a
                            // ResourceNameIndexChange from any other index are dropped. Changes
                            // from fNameIndex itself, other kinds of index change and all other
                            // notifications pass through.
                            if (fNameIndex != null) {
                                NotifyIndexChanged<?> indexChanged = ObjectUtil
                                        .castOrNull(notification,
                                                NotifyIndexChanged.class);
                                if (indexChanged != null
                                        && indexChanged.getIndex() != fNameIndex
                                        && indexChanged.getChange() instanceof ResourceNameIndexChange) {
                                    // Ignore other ResourceNameIndex changes
                                    // than our fNameIndex
                                    return;
                                }
                            }
                            dispatch(notification);
                        }
                    }, NotificationQueue
                            .<IResourcePoolNotification> createDefaultNotificationCorrelatior(),
                    new AsyncUpdateAwareResourcePoolNotificationBlockDetector(
                            fResourcePool
                                    .getNumberOfNotifiedPendingAsyncUpdates()
                                    + (isInsideTransaction ? 1 : 0)));

            if (replaceNameIndex) {
                InvalidationScopeNotificationDispatcher invalidationScopeNotificationDispatcher = fNotificationDispatcher
                        .getInvalidationScopeNotificationDispatcher();
                IDependencyUpdater dependencyUpdater = fNotificationDispatcher
                        .getSharedDependencyUpdater();

                // The index gets its own global-context session over the unindexed snapshot. Its
                // cache is DEFAULT_CACHE_SIZE rather than fCacheSize.
                fNameIndexSession = new BuildSession(
                        GlobalSessionContext.create(fLayer),
                        invalidationScopeNotificationDispatcher,
                        fJobExecutionContextBinding, fCurrentResourcePool,
                        dependencyUpdater, new ConcurrentReadJobCache(
                                DEFAULT_CACHE_SIZE));

                ExecutorBasedResourceNameIndex index = ExecutorBasedResourceNameIndex
                        .createPermanentCachedSupportReverseLookup(
                                fNameIndexSession,
                                new IDependencyListener() {
                                    // Calls dispatch directly rather than going through the queue.
                                    // It reports an index replacement with the current snapshot as
                                    // both pre and post pool, so dispatch re-indexes it.
                                    @Override
                                    public void dependencyChanged() {
                                        IImmutableResourcePool current = fCurrentResourcePool;
                                        dispatch(new NotifyIndexChanged<>(
                                                current, current, fNameIndex,
                                                ResourceNameIndexChange.INDEX_REPLACED));
                                    }

                                });

                // Must be set before the notification below is queued, because both dispatch and
                // the queue filter read fNameIndex.
                fNameIndex = index;
                IImmutableResourcePool newResourcePool = resourcePoolSnapshot
                        .updateIndex(fNameIndex);

                // Queued rather than dispatched, so fCurrentResourcePool keeps the unindexed
                // snapshot until the queue delivers this first index replacement.
                fNotificationQueue.add(new NotifyIndexChanged<>(
                        resourcePoolSnapshot, newResourcePool, fNameIndex,
                        ResourceNameIndexChange.INDEX_REPLACED));
            }
            // Registered last, still under the read lock, so no pool change can slip in between
            // taking the snapshot and listening.
            fNotificationDispatcherHandle = fResourcePool
                    .addNotificationListener(fNotificationQueue);
        } finally {
            lock.release();
        }
    }

    public void start() {
        fNotificationQueue.start();
    }

    /**
     * Example with a name index: a notification from pool A to pool B is rewritten to go from
     * A-with-index to B-with-index. The snapshot then becomes B-with-index, and the dispatcher
     * sees the rewritten notification. Without an index, both pass through unchanged.
     */
    protected void dispatch(IResourcePoolNotification notification) {
        IImmutableResourcePool postResourcePool = notification
                .getPostModificationPool();

        IResourcePoolNotification newNotification = notification;
        if (fNameIndex != null) {
            // Both pools are forked before updateIndex is applied, and the notification is copied
            // with the results.
            IImmutableResourcePool preResourcePool = notification
                    .getPreModificationPool().fork().updateIndex(fNameIndex);
            postResourcePool = postResourcePool.fork().updateIndex(fNameIndex);
            newNotification = notification.copy(preResourcePool, postResourcePool);
        }
        // The snapshot is set before the dispatcher runs, so listeners reached during handling see
        // the post pool through getSnapshot and the binding.
        fCurrentResourcePool = postResourcePool;
        fNotificationDispatcher.handle(newNotification);
    }

    /**
     * Each call creates a fresh cache of fCacheSize and shares the provider's dispatcher, updater
     * and binding. The session starts from the snapshot current at the time of the call.
     */
    @Override
    public MultiThreadedSession getReadSession(ISessionContext sessionContext) {
        IReadJobCache cache = new ConcurrentReadJobCache(fCacheSize);
        InvalidationScopeNotificationDispatcher invalidationScopeNotificationDispatcher = fNotificationDispatcher
                .getInvalidationScopeNotificationDispatcher();
        IDependencyUpdater dependencyUpdater = fNotificationDispatcher
                .getSharedDependencyUpdater();

        return new MultiThreadedSession(sessionContext,
                invalidationScopeNotificationDispatcher,
                fJobExecutionContextBinding, fCurrentResourcePool,
                dependencyUpdater, cache);
    }

    @Override
    public boolean exists(IResourceScope scope) {
        return fCurrentResourcePool.contains(scope);
    }

    @Override
    public IBuildSession createBuildSession(IResourceScope scope) {
        // Valid only between enterBuild and leaveBuild, while queue delivery is suspended and the
        // snapshot cannot move.
        assertInBuildState();
        return getReadSession(new ScopeSessionContext(scope, fLayer));
    }

    /**
     * Suspension of the queue is what defines the build state.
     */
    private void assertInBuildState() {
        Assert.assertTrue("Not in build state!",
                fNotificationQueue.areNotificationsSuspended());
    }

    @Override
    public IImmutableOrderedSet<IResourceScope> getDependencies(
            IResourceScope scope) {
        // Dependencies are read from the current snapshot, which is stable only while
        // notifications are suspended.
        assertInBuildState();
        return fCurrentResourcePool.getDependencies(scope);
    }

    @Override
    public IBuildSession createBuildSessionGlobal() {
        assertInBuildState();
        return getReadSession(GlobalSessionContext.create(fLayer));
    }

    @Override
    public IImmutableResourcePool getSnapshot() {
        return fCurrentResourcePool;
    }

    @Override
    public IListenerHandle addResourceScopeListener(IResourceScopeListener listener) {
        return fNotificationDispatcher
                .getInvalidationScopeNotificationDispatcher()
                .addResourceScopeListener(listener);
    }

    @Override
    public void enterBuild() {
        // Later notifications wait in the queue until leaveBuild, so sessions created meanwhile
        // all see one snapshot.
        fNotificationQueue.suspendNotifications();
    }

    @Override
    public void leaveBuild() {
        fNotificationQueue.resumeNotifications();
    }

    @Override
    public boolean hasPendingNotifications() {
        // True when the queue still holds at least one undelivered notification, for example ones
        // held back during a build.
        if (fNotificationQueue.getPendingNotificationsCount() > 0) {
            return true;
        }

        return false;
    }

    @Override
    public void executePendingNotifications(int timeOut) {
        // Waits up to timeOut, in whatever unit the queue applies, for the queue to drain.
        fNotificationQueue.awaitNoPendingNotifications(timeOut);
    }

    @Override
    public void awaitNoPendingNotifications() {
        fNotificationQueue.awaitNoPendingNotifications();
    }

    @Override
    public IListenerHandle addQueueListener(IQueueListener listener) {
        return fNotificationQueue.addQueueListener(listener);
    }

    /**
     * The name-index session is disposed first, then the pool listener is removed so no more
     * notifications arrive, then the queue itself is disposed.
     */
    @Override
    public void dispose() {
        if (fNameIndexSession != null)
            fNameIndexSession.dispose();
        fNotificationDispatcherHandle.remove();
        fNotificationQueue.dispose();
    }
}
