/*
 * Runs a read job and notifies a listener whenever the dependencies it collected change, rerunning
 * the job each time to watch the new set. listen returns one handle whose underlying removal
 * handle is replaced after every run.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.DependencyCollector;
import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.util.ModifiableListenerHandle;
import ch.dalbenex.util.listener.IListenerHandle;

public abstract class ReadJobCheckForNullObserver {

	protected ReadJobCheckForNullObserver() {
		// do nothing
	}

	private void executeAndListen(IDependencyReadJobExecutor executor, final IDependencyListener listener,
			final ModifiableListenerHandle handle) {

		DependencyCollector collector = new DependencyCollector(new IDependencyListener() {

			@Override
			public void dependencyChanged() {
				// The job reruns before the caller hears of the change, so the new dependencies
				// are already watched.
				executeAndListen(executor, listener, handle);
				listener.dependencyChanged();
			}
		});
		try {
			executor.execute(getReadJob(), collector);
			// The caller's handle now points at this run's collector.
			handle.replace(collector.getRemovalHandle());
		} finally {
			collector.cleanup();
		}

	}

	protected abstract ReadJobCheckForNull<?> getReadJob();

	public IListenerHandle listen(IDependencyReadJobExecutor executor, IDependencyListener listener) {
		final ModifiableListenerHandle handle = new ModifiableListenerHandle();
		executeAndListen(executor, listener, handle);
		return handle;

	}

}
