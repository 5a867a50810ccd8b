/*
 * Declares read-only queries over a recorded set of resource inconsistencies. Most lookups come in
 * two forms, one taking a PackagedResource and one taking a Package with an INode. Results come
 * back as immutable collections or unordered sets.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.immutable.IImmutableCollection;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

import net.jcip.annotations.Immutable;

/**
 * The JCIP annotation documents that implementations must not change after construction, so
 * repeated queries on one instance give the same answers.
 */
@Immutable
public interface IInconsistencies {
	
	boolean hasInconsistencies(PackagedResource resource);
	
	boolean hasInconsistencies(Package package_, INode resouce);
	
	/**
	 * Returns the inconsistencies for the given resource. If the resource has no inconsistencies an empty list is returned
	 * @param resource the resource the inconsistencies are asked for.
	 * @return a list of inconsistencies
	 */
	IImmutableCollection<IResourceInconsistency> getInconsistencies(PackagedResource resource);
	
	IImmutableCollection<IResourceInconsistency> getInconsistencies(Package package_, INode resource);

	IImmutableCollection<IResourceInconsistency> getAllInconsistencies();
	
	IImmutableUnOrderedSet<PackagedResource> getInconsistentResources();

	IImmutableUnOrderedSet<PackagedResource> getInconsistentResources(IResourceScope scope);

	boolean isDeepValid(PackagedResource resource);

	boolean hasDeepInconsistencies(PackagedResource resource);

	boolean hasDeepInconsistencies(Package package_, INode resource);

	IImmutableUnOrderedSet<PackagedResource> getDeepInconsistentResources();

	/**
	 * Deprecated in favour of getInvalidOwnedResources, which takes the same argument and returns
	 * the same set type.
	 */
	@Deprecated
	IImmutableUnOrderedSet<INode> getInvalidOwned(PackagedResource resource);

	/**
	 * A Package plus INode overload of this lookup is declared below.
	 */
	IImmutableUnOrderedSet<INode> getInvalidOwnedResources(PackagedResource resource);

	IImmutableUnOrderedSet<INode> getInvalidOwnedResources(Package package_, INode resource);
	
}
