/*
 * A query whose callers can register to hear about dependency changes.
 */
package ch.dalbenex.core.dependency.query;

import ch.dalbenex.core.dependency.IDependencyListener;
import ch.dalbenex.util.listener.IListenerHandle;

public interface IObservableQuery<R> extends IQuery<R> {
	IListenerHandle addDependencyListener(IDependencyListener listener);
}
