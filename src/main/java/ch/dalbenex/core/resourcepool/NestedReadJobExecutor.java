/*
 * Runs read jobs, with or without a dependency collector, through a chain of executors: caching,
 * then cycle detection, then plain execution on a selectable bound to the job execution context.
 * Every execute overload delegates to that chain unchanged. Disposal unbinds the context
 * selectable, and isDisposed reports that binding state.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.ISimpleDependencyReadJobExecutor;
import ch.dalbenex.core.job.ISimpleReadJobExecutor;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.ReentrancyThreadLocal;

public class NestedReadJobExecutor implements INestedReadJobExecutor {
    private final ISimpleDependencyReadJobExecutor fDependencyReadJobExecutor;
    private final JobExecutionContextSelectable fJobExecutionContextSelectable;

    /**
     * Innermost link of the chain; it runs each job on the context-bound selectable.
     */
    private static class ExecuteOnReadJobExecutor implements ISimpleReadJobExecutor {
        private final ISelectable fNonTrackingSelectable;
        private final ISelectable fSelectable;

        public ExecuteOnReadJobExecutor(ISelectable selectable, ISelectable nonTrackingSelectable) {
            fNonTrackingSelectable = nonTrackingSelectable;
            fSelectable = selectable;
        }

        @Override
        public <T> T execute(ReadJob<T> readJob) {
            return readJob.executeOn(fSelectable);
        }
    }

    public NestedReadJobExecutor(ReentrancyThreadLocal<CycleDetectorReadJobExecutor.CycleDetectionState> jobExecutionStack, JobExecutionContext executionContext, ISelectable nonTrackingSelectable) {
        fJobExecutionContextSelectable = new JobExecutionContextSelectable(executionContext, nonTrackingSelectable);
        // Caching wraps cycle detection, which wraps plain execution. The cycle detector shares
        // jobExecutionStack and uses the session context of executionContext.
        fDependencyReadJobExecutor = new CachingReadJobExecutor(executionContext, new CycleDetectorReadJobExecutor(new ExecuteOnReadJobExecutor(fJobExecutionContextSelectable, nonTrackingSelectable), executionContext.getSessionContext(), jobExecutionStack));
    }

    public NestedReadJobExecutor(JobExecutionContext executionContext, IModifiable modifiable) {
        // Gets its stack from CycleDetectorReadJobExecutor.createJobExecutionStackLocal instead of
        // taking one from the caller, and uses the modifiable as the non-tracking selectable.
        this(CycleDetectorReadJobExecutor.createJobExecutionStackLocal(), executionContext, modifiable);
    }

    @Override
    public <T> T execute(ReadJobCheckForNull<T> job) {
        return fDependencyReadJobExecutor.execute(job);
    }

    @Override
    public <T> T execute(ReadJobNonNull<T> job) {
        return fDependencyReadJobExecutor.execute(job);
    }

    @Override
    public <T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector) {
        return fDependencyReadJobExecutor.execute(job, dependencyCollector);
    }

    @Override
    public <T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector) {
        return fDependencyReadJobExecutor.execute(job, dependencyCollector);
    }

    @Override
    public void dispose() {
        fJobExecutionContextSelectable.unbind();
    }

    @Override
    public boolean isDisposed() {
        return fJobExecutionContextSelectable.isUnbound();
    }
}
