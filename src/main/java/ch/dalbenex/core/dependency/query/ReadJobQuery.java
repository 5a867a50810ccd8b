/*
 * Query whose computation runs through a read-job executor and which caches no value. Because
 * getCachedResult always answers null, each get detaches the previous dependency listener, reruns
 * the job and attaches a new listener, so only change notification persists between calls.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.select.AddCopyOfDependency;
import ch.dalbenex.util.IReference;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.GuardedBy;

public abstract class ReadJobQuery<R> extends ChangeNotificationQuery<R> {

	private final IDependencyReadJobExecutor fExecutor;

	public ReadJobQuery(final IDependencyReadJobExecutor executor) {
		fExecutor = executor;
	}

	@Override
	@GuardedBy("this")
	protected boolean verifyResult(final IReference<R> resultRef) {
		return true;
	}

	@Override
	@CheckForNull
	protected IReference<R> getCachedResult() {
		return null;
	}

	@Override
	protected void setCachedResult(@CheckForNull final IReference<R> result) {
		// do nothing
	}

	@Override
	protected void addCopyOfDependency(IDependency dependencyToCopy) {
		// Copying a dependency is itself submitted to the executor.
		fExecutor.execute(new AddCopyOfDependency(dependencyToCopy));
	}

	@Override
	@Nullable
	protected final R executeQuery(IDependencyCollector collector) {
		// Final, so every computation runs through the executor supplied at construction.
		return executeQuery(fExecutor, collector);
	}
	
	@Nullable
	protected abstract R executeQuery(IDependencyReadJobExecutor executor, IDependencyCollector collector);

}
