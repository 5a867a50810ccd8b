/*
 * Hands out one class loader per resource scope and creates it lazily. The loader is built by the
 * scope itself, which gets this cache so it can layer loaders over the shared caching base loader.
 * ClassLoaderKey wraps a scope as the cache key, and getCurrentClassLoader fills the cache on a
 * miss through uncachedGet. Listeners are registered per scope through an observer. Each listener
 * is given a provider over the scope's current loader before it is stored in
 * fClassProviderListeners.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.CachingClassLoader;
import ch.dalbenex.util.ClassCache;
import ch.dalbenex.util.cache.SafeWeakReferenceCache;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerMap;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ClassLoaderCache implements IClassLoaderCache {

	/**
	 * Binds one scope so callers can register listeners without passing the scope each time.
	 * Registration is forwarded to the enclosing cache.
	 */
	private class ClassProviderObserver implements IClassProviderObserver {

		private final IResourceScope fScope;

		private ClassProviderObserver(final IResourceScope aScope) {
			fScope = aScope;
		}

		@Override
		public IListenerHandle addClassProviderListener(final IClassProviderListener aClassProviderListener) {
			return ClassLoaderCache.this.addClassProviderListener(fScope, aClassProviderListener);
		}

		@Override
		public void dispose() {

		}

	}

	/**
	 * Cache key for a scope. Two keys match only when their scopes are equal and of the same
	 * concrete class, so equal scopes of different types still get separate loaders.
	 */
	protected static class ClassLoaderKey {

		private final IResourceScope fScope;

		public ClassLoaderKey(final IResourceScope aScope) {
			Assert.assertNotNull(aScope);

			fScope= aScope;
		}

		public IResourceScope getScope() {
			return fScope;
		}

		@Override
		public int hashCode() {
			// Folds in the key class, the scope's hash and the scope's class, so the hash agrees
			// with equals, which compares all of them.
			int lHash = getClass().hashCode();

			lHash = 31 * lHash + fScope.hashCode();
			lHash = 31 * lHash + fScope.getClass().hashCode();

			return lHash;
		}

		@Override
		public boolean equals(final Object aO) {
			if(this == aO) return true;
			if(aO == null || getClass() != aO.getClass()) return false;

			final ClassLoaderKey lClassLoaderKey = (ClassLoaderKey) aO;

			// The class check comes before equals, so a scope whose equals accepts another type
			// still cannot share a loader with it.
			if(!fScope.getClass().equals(lClassLoaderKey.fScope.getClass())) return false;
			if(!fScope.equals(lClassLoaderKey.fScope)) return false;

			return true;
		}

	}

	protected final ClassLoader fBaseClassLoader;
	protected final ClassCache fClassCache;

	protected final ListenerMap<IResourceScope, IClassProviderListener> fClassProviderListeners;

	/**
	 * Maps scope keys to their class loader chains. Misses are filled through the anonymous
	 * subclass's uncachedGet hook.
	 */
	protected final SafeWeakReferenceCache<ClassLoaderKey, ClassLoader> fClassLoaderChains;

	public ClassLoaderCache(final ClassLoader aParentClassLoader,
	                        final ClassCache aClassCache) {
		fClassCache = aClassCache;

		// The base loader sits over the given parent and shares fClassCache with every loader that
		// createCachingClassLoader builds.
		fBaseClassLoader = new CachingClassLoader(aParentClassLoader, fClassCache);

		fClassProviderListeners = new ListenerMap<IResourceScope, IClassProviderListener>();

		final int lInitialCapacity = 30;
		fClassLoaderChains = new SafeWeakReferenceCache<ClassLoaderKey, ClassLoader>(lInitialCapacity) {

			@Override
			protected ClassLoader uncachedGet(final ClassLoaderKey aClassLoaderKey) {
				return ClassLoaderCache.this.uncachedGet(aClassLoaderKey);
			}

		};
	}

	/**
	 * Called on a cache miss. The scope decides how to build its loader and gets this cache, so it
	 * can reach the base loader or create caching loaders.
	 */
	protected ClassLoader uncachedGet(final ClassLoaderKey aClassLoaderKey) {
		final IResourceScope lScope = aClassLoaderKey.getScope();

		return lScope.createClassLoader(this);
	}

	@Override
	public ClassLoader getBaseClassLoader() {
		return fBaseClassLoader;
	}

	@Override
	public IClassProviderObserver getClassProviderObserver(final IResourceScope aScope) {
		return new ClassProviderObserver(aScope);
	}

	public IListenerHandle addClassProviderListener(final IResourceScope aScope,
	                                                final IClassProviderListener aClassProviderListener) {
		// The listener is initialised with the current provider before it is added to the map.
		// Because of this order it sees a valid provider before any change event can reach it.
		aClassProviderListener.init(createCurrentClassProvider(aScope));

		return fClassProviderListeners.add(aScope, aClassProviderListener);
	}

	@Override
	public IClassProvider createCurrentClassProvider(final IResourceScope aScope) {
		return new ClassLoaderClassProvider(getCurrentClassLoader(aScope));
	}

	@Override
	public ClassLoader getCurrentClassLoader(final IResourceScope aScope) {
		// A fresh key works as a lookup because ClassLoaderKey compares by scope value. If no
		// loader is cached for the scope yet, one is built.
		final ClassLoaderKey lClassLoaderKey = new ClassLoaderKey(aScope);

		return fClassLoaderChains.get(lClassLoaderKey);
	}

	@CheckForNull
	public ClassLoader getCurrentClassLoaderOrNull(final IResourceScope aScope) {
		final ClassLoaderKey lClassLoaderKey = new ClassLoaderKey(aScope);

		// Unlike getCurrentClassLoader this never builds a loader, and it returns null when none
		// is cached for the scope.
		return fClassLoaderChains.getIfPresent(lClassLoaderKey);
	}

	@Override
	public ClassLoader createCachingClassLoader(final ClassLoader aParentClassLoader) {
		return new CachingClassLoader(aParentClassLoader, fClassCache);
	}

}
