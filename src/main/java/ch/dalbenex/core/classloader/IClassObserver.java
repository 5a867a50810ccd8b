package ch.dalbenex.core.classloader;

import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IClassObserver {

	/**
	 * Add a class change listener.
	 * 
	 * @param aClassChangeListener
	 *            the IClassChangeListener implementation
	 * @return a handle with {@link IListenerHandle#dispose()} to remove the listener
	 */
	@CheckReturnValue
	IListenerHandle addClassChangeListener(IClassChangeListener aClassChangeListener);

}
