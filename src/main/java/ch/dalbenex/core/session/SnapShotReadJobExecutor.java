/*
 * Runs read jobs on one fixed immutable pool snapshot and caches their results in a read job
 * cache. Its execution context uses DummyDependencyFactory and a snapshot binding over the same
 * pool, so jobs see only that snapshot. The overloads that take a collector hand it to the pool
 * together with the job.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.ConcurrentReadJobCache;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.DummyDependencyFactory;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.core.resourcepool.provider.SnapshotJobExecutionContextBinding;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class SnapShotReadJobExecutor implements IDependencyReadJobExecutor {

    private final IImmutableResourcePool fResourcePool;
    private final JobExecutionContext fJobExecutionContext;

    public SnapShotReadJobExecutor (final ISessionContext sessionContext,
        final IImmutableResourcePool resourcePool) {
        // Default cache size when none is given.
        this (sessionContext, resourcePool, 100000);
    }

    public SnapShotReadJobExecutor (final ISessionContext sessionContext,
        final IImmutableResourcePool resourcePool,
        final int cacheSize) {
        this (sessionContext, resourcePool, new ConcurrentReadJobCache (cacheSize));
    }

    /**
     * The caller supplies the cache, and no method here clears it.
     */
    public SnapShotReadJobExecutor (final ISessionContext sessionContext,
        final IImmutableResourcePool resourcePool,
        final IReadJobCache cache) {
        fResourcePool = resourcePool;
        // The binding and fResourcePool refer to the same snapshot, so a job and any lookups it
        // makes through the context use one pool.
        fJobExecutionContext = new JobExecutionContext (
            cache,
            DummyDependencyFactory.INSTANCE,
            new SnapshotJobExecutionContextBinding (resourcePool),
            sessionContext);
    }

    @Override
    public <T> T execute (final ReadJobCheckForNull<T> job) {
        return fResourcePool.execute (fJobExecutionContext, job);
    }

    @Override
    public <T> T execute (final ReadJobCheckForNull<T> job, final IDependencyCollector dependencyCollector) {
        return fResourcePool.execute (fJobExecutionContext, job, dependencyCollector);
    }

    @Override
    public <T> T execute (final ReadJobNonNull<T> job) {
        return fResourcePool.execute (fJobExecutionContext, job);
    }

    @Override
    public <T> T execute (final ReadJobNonNull<T> job, final IDependencyCollector dependencyCollector) {
        return fResourcePool.execute (fJobExecutionContext, job, dependencyCollector);
    }
}
