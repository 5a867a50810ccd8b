/*
 * Callback for changes in a scope's classes. It receives an initial provider and then, on a
 * classpath change or on changes to named classes, the current provider.
 */
package ch.dalbenex.core.classloader;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public interface IClassProviderListener {

	/**
	 * ClassLoaderCache calls this with the scope's current provider before it registers the
	 * listener.
	 */
	void init(IClassProvider aClassProvider);

	void classpathChanged(IResourceScope aResourceScope,
	                      IClassProvider aCurrentClassProvider);

	void classChanged(IResourceScope aResourceScope,
	                  IImmutableUnOrderedSet<String> aChangedClassNames,
	                  IClassProvider aCurrentClassProvider);

}
