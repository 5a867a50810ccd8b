/*
 * Runs read jobs with result caching and dependency tracking. A job that allows caching is first
 * looked up in the execution context's cache, and a hit is returned after its dependency is
 * reported to the current collector. On a miss, the uncached dependency executor runs the job
 * while a DependencySet builder gathers its dependencies, which are stored with the result. Two
 * DependencyReadJobExecutor instances share the context's binding and dependency factory: one
 * wraps the given sub-executor, the other wraps this object.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.cache.CachedResult;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.DependencySet;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.job.ISimpleDependencyReadJobExecutor;
import ch.dalbenex.core.job.ISimpleReadJobExecutor;
import ch.dalbenex.core.job.ReadJob;

public class CachingReadJobExecutor implements ISimpleDependencyReadJobExecutor
{
    private final JobExecutionContext fExecutionContext;

    private final IDependencyFactory fDependencyFactory;

    private final ISimpleDependencyReadJobExecutor fUncachedDependencyReadJobExecutor;

    /**
     * Built with this object as its sub-executor, unlike fUncachedDependencyReadJobExecutor, which
     * wraps the sub-executor given to the constructor.
     */
    private final DependencyReadJobExecutor fCachingDependencyReadJobExecutor;

    public CachingReadJobExecutor(final JobExecutionContext executionContext,
                                  final ISimpleReadJobExecutor subReadJobExecutor)
    {
        this.fExecutionContext = executionContext;
        this.fDependencyFactory = executionContext.getDependencyFactory();
        this.fUncachedDependencyReadJobExecutor = new DependencyReadJobExecutor(executionContext.getBinding(),
                                                                                fDependencyFactory, subReadJobExecutor);

        this.fCachingDependencyReadJobExecutor = new DependencyReadJobExecutor(executionContext.getBinding(),
                                                                               fDependencyFactory, this);
    }

    @Override
    public IDependencyCollector getCurrentCollector()
    {
        // The collector is read from the uncached executor, the one that runs jobs on a cache
        // miss.
        return fUncachedDependencyReadJobExecutor.getCurrentCollector();
    }

    @Override
    public <T> T execute(final ReadJob<T> readJob, final IDependencyCollector collector)
    {
        return fCachingDependencyReadJobExecutor.execute(readJob, collector);
    }

    @Override
    public <T> T execute(final ReadJob<T> readJob)
    {
        if (!readJob.isCachingAllowed())
        {
            return fUncachedDependencyReadJobExecutor.execute(readJob);
        }

        // Try to get a cached result for the read job
        final IReadJobCache readJobCache = fExecutionContext.getCache();
        final CachedResult<T> cachedResult = readJobCache.getCachedResult(readJob);

        // If we have a cached, valid result signal dependencies and return the
        // result
        if (cachedResult != null)
        {
            final IDependencyCollector c = fUncachedDependencyReadJobExecutor.getCurrentCollector();
            // With no collector active nothing records dependencies, so the cached result is
            // returned without copying its dependency.
            if (c == null)
            {
                return cachedResult.getResult();
            }
            final IDependency dependency = cachedResult.getCopyOfDependency();
            if (dependency != null)
            {
                c.add(dependency);
                return cachedResult.getResult();
            }
            else
            {
                // A cached entry whose dependency copy is null is disposed, and the job is then
                // recomputed and possibly cached again below.
                cachedResult.dispose();
            }
        }

        // Otherwise create a dependency collector and execute job, collect
        // dependencies into cached result
        final DependencySet.IBuilder dependencyBuilder = DependencySet.build(readJob);
        try
        {
            // Just delegate to the uncached dependency read job executor, the dependencies
            // are automatically collected
            final T result = fUncachedDependencyReadJobExecutor.execute(readJob, dependencyBuilder);
            // Caching is checked again against the actual result; when refused, the result is
            // still returned, only not stored.
            if (readJob.isCachingAllowed(result))
            {
                final IDependency dependency = dependencyBuilder.acquireDependency();
                readJobCache.addCachedResult(readJob, result, dependency);
            }
            return result;
        }
        finally
        {
            // Runs on every exit, including when the job throws or the result is not cached.
            dependencyBuilder.cleanup();
        }

    }


}
