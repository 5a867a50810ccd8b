package ch.dalbenex.core.classloader;

import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckReturnValue;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IClassProviderObserver {

	IClassProviderObserver DUMMY = new ConstantClassProviderObserver(DummyClassProvider.INSTANCE);

	/**
	 * Provides the ClassLoader to load Java code as well as notifies about changes, which also might invalidate previously loaded Java classes.
	 * The {@link IClassProviderListener#init(IClassProvider)} is called directly when adding the listener.
	 * Invalidated instances must not be used anymore.
	 * 
	 * @param aClassProviderListener
	 *            the listener to add
	 * @return a handle to remove the listener
	 */
	@CheckReturnValue
	IListenerHandle addClassProviderListener(IClassProviderListener aClassProviderListener);

	void dispose();

}
