package ch.dalbenex.util;

import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A cache of loaded classes and of misses, keyed by the parent class loader and the class name; shared by
 * {@link CachingClassLoader}s.
 */
@ThreadSafe
public class ClassCache {

	private final ConcurrentHashMap<ClassLoader, ConcurrentHashMap<String, Optional<Class<?>>>> fClasses = new ConcurrentHashMap<>();

	/** @return null if unknown, an empty optional for a cached miss */
	@CheckForNull
	Optional<Class<?>> get(final ClassLoader loader, final String name) {
		final ConcurrentHashMap<String, Optional<Class<?>>> classes = fClasses.get(loader);
		return classes == null ? null : classes.get(name);
	}

	void put(final ClassLoader loader, final String name, @CheckForNull final Class<?> type) {
		fClasses.computeIfAbsent(loader, l -> new ConcurrentHashMap<>()).put(name, Optional.ofNullable(type));
	}
}
