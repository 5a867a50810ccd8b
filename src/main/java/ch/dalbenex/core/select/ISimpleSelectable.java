/*
 * Bundles statement, resource, resource pool and index queries into one interface. On top of these
 * it adds listing the scopes, loading a class by name within one scope, and building an aspect
 * proxy over a list of implementations.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.index.IIndexProvider;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

import java.util.List;

public interface ISimpleSelectable extends IStatementSelectable, IResourceSelectable, IResourcePoolSelectable, IIndexProvider{

	IImmutableOrderedSet<IResourceScope> getScopes();

	Class<?> loadClass(final IResourceScope scope, final String className) throws ClassNotFoundException;

	<T> T createAspectProxy(Class<T> aspectInterface, List<T> implementations);
	
}
