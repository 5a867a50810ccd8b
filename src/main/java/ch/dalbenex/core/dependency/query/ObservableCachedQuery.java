/*
 * Caches its result and forwards each dependency change to registered listeners.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;

public abstract class ObservableCachedQuery<R> extends CachedQuery<R> implements IObservableQuery<R> {

	private ListenerList<IDependencyListener> fListenerList = new ListenerList<>();

	@Override
	public IListenerHandle addDependencyListener(IDependencyListener listener) {
		get();
		// The preceding get ensures a dependency listener exists, otherwise nothing would report
		// changes.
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
