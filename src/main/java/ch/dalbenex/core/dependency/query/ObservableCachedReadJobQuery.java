/*
 * Read-job query that forwards each dependency change to registered listeners, logging any
 * listener failure so the others still run.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;

public abstract class ObservableCachedReadJobQuery<R> extends ReadJobQuery<R> implements IObservableQuery<R> {

	private ListenerList<IDependencyListener> fListenerList = new ListenerList<>();

	public ObservableCachedReadJobQuery(final IDependencyReadJobExecutor executor) {
		super(executor);
	}

	@Override
	public IListenerHandle addDependencyListener(IDependencyListener listener) {
		get();
		// The preceding get runs the read job so its dependencies are watched before this listener
		// expects notifications.
		return fListenerList.add(listener);
	}

	@Override
	protected final void handleDependencyChanged() {
		get();
		for (final IDependencyListener listener : fListenerList) {
			try {
				listener.dependencyChanged();
			} catch (final Throwable e) {
				Assert.logError(e);
			}
		}
	}

}
