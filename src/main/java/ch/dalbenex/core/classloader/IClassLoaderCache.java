/*
 * Contract for supplying per-scope class loaders, providers and observers, and for building
 * caching loaders over any parent.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.core.scope.IResourceScope;

public interface IClassLoaderCache {

	IClassProviderObserver getClassProviderObserver(IResourceScope aScope);

	IClassProvider createCurrentClassProvider(IResourceScope aScope);

	ClassLoader getCurrentClassLoader(IResourceScope aScope);

	ClassLoader getBaseClassLoader();

	ClassLoader createCachingClassLoader(ClassLoader aParentClassLoader);

}
