/*
 * Holds the class loader a service works against, taken from a given loader, from the loader of a
 * class, or from the loader of an object's class. Subclasses read the shared final field.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public abstract class ClassLoaderBasedService {

	protected final ClassLoader fClassLoader;

	public ClassLoaderBasedService(final Object aObjectFromClassLoader) {
		this(aObjectFromClassLoader.getClass());
	}

	public ClassLoaderBasedService(final Class<?> aClassFromClassLoader) {
		this(ObjectUtil.getClassLoader(aClassFromClassLoader));
	}

	/**
	 * The loader must not be null, so subclasses can use fClassLoader without checking it.
	 */
	public ClassLoaderBasedService(final ClassLoader aClassLoader) {
		Assert.assertNotNull(aClassLoader);

		fClassLoader = aClassLoader;
	}

}
