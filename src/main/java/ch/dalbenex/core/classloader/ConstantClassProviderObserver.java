/*
 * An observer whose provider never changes. Each listener receives the fixed provider once, at
 * registration, and is never stored, so it gets no later change events.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.util.listener.IListenerHandle;

public class ConstantClassProviderObserver implements IClassProviderObserver {

	private final IClassProvider fClassProvider;

	public ConstantClassProviderObserver(final Class<?> aClassFromClassLoader) {
		this(new ClassLoaderClassProvider(aClassFromClassLoader));
	}

	public ConstantClassProviderObserver(final ClassLoader aClassLoader) {
		this(new ClassLoaderClassProvider(aClassLoader));
	}

	public ConstantClassProviderObserver(final IClassProvider aClassProvider) {
		fClassProvider = aClassProvider;
	}

	@Override
	public IListenerHandle addClassProviderListener(final IClassProviderListener aClassProviderListener) {
		aClassProviderListener.init(fClassProvider);

		// The listener is not kept, so the returned handle has nothing to remove.
		return IListenerHandle.DUMMY;
	}

	@Override
	public void dispose() {

	}

}
