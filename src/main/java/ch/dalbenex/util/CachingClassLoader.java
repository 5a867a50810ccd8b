/*
 * Class loader that asks its parent for a class only on the first request for each parent and
 * name, and records both a found class and a miss in a shared ClassCache.
 */
package ch.dalbenex.util;

import java.util.Optional;

/**
 * Delegates to its parent and caches the loaded classes and misses in a {@link ClassCache}.
 */
public class CachingClassLoader extends ClassLoader {

	private final ClassCache fClassCache;

	public CachingClassLoader(final ClassLoader parent, final ClassCache classCache) {
		super(parent);
		fClassCache = classCache;
	}

	@Override
	protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
		final Optional<Class<?>> cached = fClassCache.get(getParent(), name);
		// Null means the name was never looked up; an empty Optional is a recorded miss, reported
		// with a stack-less exception.
		if (cached != null) {
			if (cached.isPresent()) {
				return cached.get();
			}
			throw FastClassNotFoundException.create(name);
		}
		try {
			final Class<?> type = getParent().loadClass(name);
			fClassCache.put(getParent(), name, type);
			return type;
		} catch (final ClassNotFoundException e) {
			fClassCache.put(getParent(), name, null);
			throw e;
		}
	}
}
