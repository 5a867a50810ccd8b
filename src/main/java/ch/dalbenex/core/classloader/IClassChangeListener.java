package ch.dalbenex.core.classloader;

import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IClassChangeListener {

	/**
	 * Called when the classpath (= dependencies in an IResourceScope) changed.
	 * 
	 * @param aScope
	 *            The changed scope.
	 */
	void classpathChanged(IResourceScope aScope);

	/**
	 * Called on changes in classes of a scope.
	 * 
	 * @param aScope
	 *            The changed scope.
	 * @param aClasses
	 *            The changed classes.
	 */
	void classesChanged(IResourceScope aScope,
	                    IImmutableUnOrderedSet<String> aClasses);

}
