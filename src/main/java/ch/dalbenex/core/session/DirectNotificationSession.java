/*
 * Write session that handles pool notifications on the notifying thread and runs jobs under the
 * modifiable pool's own locks: read jobs under its read lock, write jobs under its write lock.
 * Most create overloads fill in defaults and funnel into one that works under the read lock. That
 * overload builds an invalidation dispatcher over the current snapshot and constructs and
 * initialises the session. It subscribes the dispatcher to the pool through a weakly referencing
 * listener, and a disposal listener removes that subscription when the session is disposed.
 * fNotifyingThread marks the thread between handleBeforeInvalidation and handleAfterNotification,
 * letting executeInternal and isNotifying detect work done during notification handling.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.ConcurrentReadJobCache;
import ch.dalbenex.core.dependency.DependencyTracking;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.InvalidationScopeNotificationDispatcher;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.resourcepool.provider.ModifiableResourcePoolJobExecutionBinding;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.IJobOperationFactory;
import ch.dalbenex.core.undo.IJobOperationHistory;
import ch.dalbenex.core.undo.IUndoRedoParticipant;
import ch.dalbenex.core.undo.ScopeEditContext;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * This class differs from it's parent class in a way that is uses the
 * {@link ILock} of the write resource pool.
 */
public class DirectNotificationSession extends AbstractWriteSession {
    public static final int DEFAULT_CACHESIZE = 5000;

    /**
     * Set in handleBeforeInvalidation and cleared in handleAfterNotification; volatile so
     * isNotifying on any thread sees the current value.
     */
    @CheckForNull
    private volatile Thread fNotifyingThread = null;

    /**
     * Uses the DUMMY job history and the DEFAULT job operation factory.
     */
    public static DirectNotificationSession create(IResourceScope scope,
            IModifiableResourcePool resourcePool,
            IJobExecutionContextBinding jobExecutionContextBinding) {
        return create(scope, resourcePool, jobExecutionContextBinding,
                IJobOperationHistory.DUMMY, IJobOperationFactory.DEFAULT);
    }

    public static DirectNotificationSession create(IResourceScope scope,
            IModifiableResourcePool resourcePool,
            IJobExecutionContextBinding jobExecutionContextBinding,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory) {
        IEditContext context = new ScopeEditContext(scope);
        return create(context, resourcePool, jobExecutionContextBinding,
                jobOperationHistory, jobOperationFactory);
    }

    public static DirectNotificationSession create(IEditContext editContext,
            IModifiableResourcePool resourcePool,
            IJobExecutionContextBinding jobExecutionContextBinding,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory)
            throws UnknownScopeException {
        return create(editContext, resourcePool, jobExecutionContextBinding,
                jobOperationHistory, jobOperationFactory, DEFAULT_CACHESIZE);
    }

    public static DirectNotificationSession create(IEditContext editContext,
            IModifiableResourcePool resourcePool,
            IJobExecutionContextBinding jobExecutionContextBinding,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory, int cacheSize)
            throws UnknownScopeException {
        // The default concurrent dependency updater is built over the pool's current snapshot.
        return create(editContext, resourcePool, jobExecutionContextBinding,
                jobOperationHistory, jobOperationFactory, cacheSize,
                DependencyTracking
                        .createDefaultConcurrentDependencyUpdater(resourcePool
                                .getCurrentSnapshot()));
    }

    public static DirectNotificationSession create(IEditContext editContext,
            IModifiableResourcePool resourcePool,
            IJobExecutionContextBinding jobExecutionContextBinding,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory, int cacheSize,
            IDependencyUpdater dependencyUpdater)
            throws UnknownScopeException {
        // Holding the read lock keeps the snapshot seen by the dispatcher and the session the same
        // as the state at listener registration.
        ILock lock = resourcePool.acquireReadLock();
        try {
            cleanupLostSessions();

            InvalidationScopeNotificationDispatcher invalidationScopeNotificationDispatcher = new InvalidationScopeNotificationDispatcher(
                    resourcePool.getCurrentSnapshot(),
                    resourcePool.getCurrentTransactionContextOrNull());
            final DirectNotificationSession session = new DirectNotificationSession(
                    editContext, resourcePool, jobExecutionContextBinding,
                    invalidationScopeNotificationDispatcher, jobOperationHistory,
                    jobOperationFactory, cacheSize, dependencyUpdater);
            session.init();

            // The pool holds this wrapper rather than the dispatcher, reaching the dispatcher only
            // through a WeakReference. Once the dispatcher is collected, the next notification
            // makes the wrapper remove its own registration and drop that notification. The
            // instance initializer sets fListener, and add registers the wrapper and keeps its
            // handle.
            final IListenerHandle handle = new INotificationListener<IResourcePoolNotification>() {
                private final WeakReference<INotificationListener<IResourcePoolNotification>> fListener;
                private IListenerHandle fHandle;
                {
                    this.fListener = new WeakReference<INotificationListener<IResourcePoolNotification>>(
                            invalidationScopeNotificationDispatcher);
                }

                @Override
                public void handle(IResourcePoolNotification notification) {
                    INotificationListener<IResourcePoolNotification> notificationListener = fListener
                            .get();
                    if (notificationListener == null) {
                        if (fHandle != null) {
                            fHandle.remove();
                        }
                        return;
                    }

                    notificationListener.handle(notification);
                }

                public IListenerHandle add() {
                    fHandle = resourcePool.addNotificationListener(this);
                    return fHandle;
                }

            }.add();

            // On disposal, beforeDispose removes the pool listener and then unregisters itself.
            // add stores the handle so beforeDispose can remove it.
            new IDisposalListener() {
                IListenerHandle fDisposalListenerHandle;

                @Override
                public void beforeDispose() {
                    handle.remove();
                    fDisposalListenerHandle.remove();
                }

                public IListenerHandle add() {
                    fDisposalListenerHandle = session
                            .addDisposeListener(this);
                    return fDisposalListenerHandle;
                }
            }.add();

            return session;
        } finally {
            lock.release();
        }
    }

    private static void cleanupLostSessions() {

    }

    /**
     * The session starts from the pool's current snapshot and gets a new ConcurrentReadJobCache of
     * cacheSize entries.
     */
    protected DirectNotificationSession(IEditContext editContext,
            IModifiableResourcePool resourcePool,
            IJobExecutionContextBinding jobExecutionContextBinding,
            InvalidationScopeNotificationDispatcher scopeNotificationDispatcher,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory, int cacheSize,
            IDependencyUpdater dependencyUpdater) throws UnknownScopeException {
        super(resourcePool, jobExecutionContextBinding,
                resourcePool.getCurrentSnapshot(), editContext,
                scopeNotificationDispatcher, jobOperationHistory,
                jobOperationFactory, new ConcurrentReadJobCache(cacheSize),
                dependencyUpdater);
    }

    @Override
    protected void handleAfterNotification(ISessionContext sessionContext,
            IResourcePoolNotification notification) {
        super.handleAfterNotification(sessionContext, notification);
        // Cleared only after the superclass has finished handling the notification, so isNotifying
        // stays true throughout.
        fNotifyingThread = null;
    }

    @Override
    @Nullable
    protected <T> T executeInternal(WriteJob<T> job, IEditContext context,
            boolean merge, boolean save, IUndoRedoParticipant undoRedoListener) {
        // The check applies only on the thread currently handling a notification; other threads go
        // straight on to the write lock.
        if (Thread.currentThread() == fNotifyingThread) {
            checkNotNotifying();
        }

        // The write job runs under the pool's write lock, released even when the job throws.
        ILock lock = getWriteResourcePool().acquireWriteLock();
        try {
            return super
                    .executeInternal(job, context, merge, save, undoRedoListener);
        } finally {
            lock.release();
        }
    }

    @Override
    protected void handleBeforeInvalidation(ISessionContext sessionContext,
            IResourcePoolNotification notification) {
        // Set before the superclass starts invalidation, so write attempts made from listeners on
        // this thread are caught in executeInternal.
        fNotifyingThread = Thread.currentThread();
        super.handleBeforeInvalidation(sessionContext, notification);
    }

    @Override
    protected void checkThreadAccess() {
        // ignore
    }

    @Override
    protected void handlePendingNotifications() {
        // ignore

    }

    @Override
    protected void dispatch(Runnable runnable) {
        // Runs the runnable inline on the caller's thread, which for notifications is the
        // notifying thread.
        runnable.run();
    }

    @Override
    public <T> T execute(ReadJobNonNull<T> job) {
        // Each execute overload wraps the superclass call in the pool's read lock and releases it
        // in finally.
        ILock lock = getWriteResourcePool().acquireReadLock();
        try {
            return super.execute(job);
        } finally {
            lock.release();
        }
    }

    @Override
    @CheckForNull
    public <T> T execute(ReadJobCheckForNull<T> job) {
        ILock lock = getWriteResourcePool().acquireReadLock();
        try {
            return super.execute(job);
        } finally {
            lock.release();
        }
    }

    @Override
    public <T> T execute(ReadJobCheckForNull<T> job,
            IDependencyCollector dependencyCollector) {
        ILock lock = getWriteResourcePool().acquireReadLock();
        try {
            return super.execute(job, dependencyCollector);
        } finally {
            lock.release();
        }
    }

    @Override
    public <T> T execute(ReadJobNonNull<T> job,
            IDependencyCollector dependencyCollector) {
        ILock lock = getWriteResourcePool().acquireReadLock();
        try {
            return super.execute(job, dependencyCollector);
        } finally {
            lock.release();
        }
    }

    @Override
    protected boolean awaitSave(CountDownLatch latch) {
        // Waits at most 100 milliseconds. An interruption is logged, and the latch count is
        // checked afterwards either way.
        try {
            // Wait a little for the save to complete
            latch.await(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Assert.logWarning(e);
        }

        // True only if the save finished, meaning the latch reached zero within the wait;
        // otherwise false.
        if (latch.getCount() == 0) {
            return true;
        }

        return false;
    }

    @Override
    protected boolean isNotifying() {
        // True whenever some thread sits between handleBeforeInvalidation and
        // handleAfterNotification, not only the calling thread.
        if (fNotifyingThread != null)
            return true;

        return false;
    }

    /**
     * Binds jobs to the given pool through a new ModifiableResourcePoolJobExecutionBinding, then
     * uses the default history and factory.
     */
    public static DirectNotificationSession create(IResourceScope testScope,
            IModifiableResourcePool resourcePool) {
        return create(testScope, resourcePool,
                new ModifiableResourcePoolJobExecutionBinding(resourcePool));
    }

    public static DirectNotificationSession create(IResourceScope scope,
            IModifiableResourcePool resourcePool,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory) {
        return create(scope,
                resourcePool,
                new ModifiableResourcePoolJobExecutionBinding(resourcePool),
                jobOperationHistory, jobOperationFactory);
    }

    public static DirectNotificationSession create(IEditContext context,
            IModifiableResourcePool resourcePool,
            IJobOperationHistory jobOperationHistory,
            IJobOperationFactory jobOperationFactory) {
        return create(context,
                resourcePool,
                new ModifiableResourcePoolJobExecutionBinding(resourcePool),
                jobOperationHistory, jobOperationFactory);
    }

    /**
     * Parameter order differs from the other overloads: the job history comes before the resource
     * pool.
     */
    public static DirectNotificationSession create(IEditContext context,
            IJobOperationHistory jobOperationHistory,
            IModifiableResourcePool resourcePool,
            IJobOperationFactory jobOperationFactory, int defaultCachesize,
            IDependencyUpdater dependencyFactory) {
        return create(context,
                resourcePool,
                new ModifiableResourcePoolJobExecutionBinding(resourcePool),
                jobOperationHistory, jobOperationFactory, defaultCachesize,
                dependencyFactory);
    }
}
