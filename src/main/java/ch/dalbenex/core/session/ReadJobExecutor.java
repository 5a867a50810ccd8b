/*
 * Runs read jobs against a snapshot of a modifiable resource pool, and swaps that snapshot for the
 * post-modification pool each time a notification arrives for the given session context. The
 * constructor holds the pool's read lock while it reads the current snapshot, registers a
 * dispatcher on the pool and adds a listener for the context to that dispatcher. Both execute
 * methods and the notification listener hold fLock, so a job runs on one snapshot from start to
 * end, and a pool switch waits for running jobs. Call dispose to remove both listener
 * registrations.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.ConcurrentReadJobCache;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.DependencyCollectorStack;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.IResourcePool;
import ch.dalbenex.core.resourcepool.InvalidationScopeNotificationDispatcher;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ReadJobExecutor implements IReadJobExecutor {

    private final Lock fLock = new ReentrantLock();
    private final IModifiableResourcePool fResourcePool;
    private final JobExecutionContext fExecutionContext;
    private final IDependencyUpdater fDependencyUpdater;
    private final IReadJobCache fCache;
    private final IListenerHandle fNotificationListenerHandle;
    private final InvalidationScopeNotificationDispatcher fNotificationDispatcher;
    private final IListenerHandle fScopeNotificationListenerHandle;

    /**
     * Snapshot that jobs run on; each notification for the session context replaces it under
     * fLock, so it follows the pool's modifications.
     */
    @GuardedBy("fLock") 
    private IImmutableResourcePool fCurrentResourcePool; 

    public ReadJobExecutor(final IModifiableResourcePool resourcePool,
                final ISessionContext context,
                final int cacheSize,
                final IDependencyUpdater dependencyFactory) {

        fResourcePool = resourcePool;
        fDependencyUpdater = dependencyFactory;
        fCache = new ConcurrentReadJobCache (cacheSize);

        // The binding gives the execution context whatever pool fCurrentResourcePool holds when it
        // is asked, not a pool fixed at construction.
        fExecutionContext = new JobExecutionContext (fCache, fDependencyUpdater,
            new IJobExecutionContextBinding () {

                // One collector stack per executor, shared by every job this execution context
                // runs.
                private final DependencyCollectorStack fDependencyCollectorStack = new DependencyCollectorStack();

                @Override
                public boolean isValid () {
                    return true;
                }

                @Override
                public IResourcePool getResourcePool () {
                    return fCurrentResourcePool;
                }

                @Override
                public DependencyCollectorStack getDependencyCollectorStack () {
                    return fDependencyCollectorStack;
                }
            },
            context);

        // The read lock is held until both listeners are registered, so the snapshot read here and
        // the dispatcher's starting pool are the same and no modification falls between them.
        final ILock lock = fResourcePool.acquireReadLock();
        try {            
            fCurrentResourcePool = fResourcePool.getCurrentSnapshot();

            fNotificationDispatcher = new InvalidationScopeNotificationDispatcher (fResourcePool.getCurrentSnapshot(),
                fResourcePool.getCurrentTransactionContextOrNull());
            fNotificationListenerHandle = fResourcePool.addNotificationListener (fNotificationDispatcher);

            fScopeNotificationListenerHandle = fNotificationDispatcher.addNotificationListener (
                context, new INotificationListener<IResourcePoolNotification> () {

                @Override
                public void handle (final IResourcePoolNotification notification) {
                    fLock.lock();
                    try {
                        // The pool is switched and dependencies are updated inside one fLock
                        // section, so no job can start after the switch but before dependents have
                        // been told.
                        fCurrentResourcePool = notification.getPostModificationPool();
                        // Invalid is reported before changed, the same order
                        // SessionContextDependencyUpdater and the provider dispatcher use.
                        fDependencyUpdater.notifyDependenciesInvalid (notification);
                        fDependencyUpdater.notifyDependenciesChanged (notification);
                    } finally {
                        fLock.unlock();
                    }
                }
            });
        } finally {
            lock.release();
        }
    }

    @Override
    public <T> T execute (final ReadJobCheckForNull<T> job) {
        fLock.lock();
        try {
            // fLock keeps the pool fixed while the job runs, so concurrent callers run one at a
            // time; ReentrantLock lets a job on the same thread call execute again.
            return fCurrentResourcePool.execute (fExecutionContext, job);
        } finally {
            fLock.unlock();
        }
    }

    @Override
    public <T> T execute (final ReadJobNonNull<T> job) {
        fLock.lock();
        try {
            return fCurrentResourcePool.execute (fExecutionContext, job);
        } finally {
            fLock.unlock();
        }
    }

    /**
     * Removes the pool-level registration first, then the scope listener on the dispatcher; jobs
     * can still run afterwards on the last snapshot.
     */
    public void dispose() {
        fNotificationListenerHandle.remove();
        fScopeNotificationListenerHandle.remove();
    }

}
