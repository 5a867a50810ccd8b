package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

/**
 * The SystemScope with all resources in all scopes. And all containing
 * resources.
 */
public interface IResourcePoolSelectable {

	/**
	 * All IResourceScopes that are pointing to the node. The parent
	 * IResourceScope are not included.
	 */
	IImmutableUnOrderedSet<IResourceScope> getToMeResourceScopes(INode object);

	IImmutableUnOrderedSet<INode> getRootResourcesInPackage(Package resourcePool);
}
