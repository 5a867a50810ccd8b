package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

/**
 * Resource scopes all and Package all with a given resource
 * 
 */

public interface IResourceSelectable {

	boolean exists(Package actifObject, INode node);

	/**
	 * All Resources in the given package.
	 */
	IImmutableUnOrderedSet<INode> getResourcesInPackage(Package modelContext);

	/**
	 * All Packages where the given resource is located in.
	 */
	IImmutableUnOrderedSet<Package> getResourcePackages(INode resource);

	/**
	 * All resource scopes where the given resource is located in.
	 */
	IImmutableUnOrderedSet<IResourceScope> getResourceScopes(INode object);

	IImmutableUnOrderedSet<Package> getPackages(IResourceScope resourceScope);

}
