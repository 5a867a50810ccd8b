package ch.dalbenex.util;

import java.util.Optional;

/**
 * Delegates to its parent and caches the loaded classes and misses in a {@link ClassCache}.
 */
public class CachingClassLoader extends ClassLoader {

	private final ClassLoader fParent;

	private final ClassCache fClassCache;

	public CachingClassLoader(final ClassLoader parent, final ClassCache classCache) {
		super(parent);
		fParent = parent;
		fClassCache = classCache;
	}

	@Override
	protected Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
		final Optional<Class<?>> cached = fClassCache.get(fParent, name);
		if (cached != null) {
			if (cached.isPresent()) {
				return cached.get();
			}
			throw FastClassNotFoundException.create(name);
		}
		try {
			final Class<?> type = fParent.loadClass(name);
			fClassCache.put(fParent, name, type);
			return type;
		} catch (final ClassNotFoundException e) {
			fClassCache.put(fParent, name, null);
			throw e;
		}
	}
}
