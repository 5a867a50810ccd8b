/*
 * Keeps an immutable snapshot of validation results: each resource's own inconsistency list, the
 * inconsistent resources grouped by their package's scope, and for each owner the owned nodes that
 * are not deep valid. Updates return a new snapshot, or this one when nothing changed. A resource
 * is deep valid only when it has no own inconsistencies and no invalid owned nodes. When its
 * validity flips, the change travels up the ownership chain, read through the executor, and stops
 * where an owner's deep state does not flip.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.persistent.IPersistentMap;
import ch.dalbenex.util.collection.persistent.IPersistentMultiMapUnOrdered;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentArrayList;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import net.jcip.annotations.Immutable;

@Immutable
public class Inconsistencies implements IInconsistencies {

	public static final Inconsistencies EMPTY = new Inconsistencies();

	/**
	 * Maps the scope of each inconsistent resource's package to those resources;
	 * setInconsistencies updates it in the same step as fResourceInconsistencies.
	 */
	private final IPersistentMultiMapUnOrdered<IResourceScope, PackagedResource> fInvalidResources;

	/**
	 * Own inconsistencies per resource; setInconsistencies stores only non-empty lists and removes
	 * the key for an empty one.
	 */
	private final IPersistentMap<PackagedResource, IImmutableList<IResourceInconsistency>> fResourceInconsistencies;

	/**
	 * Maps each owner, in its statement's package, to the owned nodes that are not deep valid; any
	 * entry makes the owner itself not deep valid.
	 */
	private final IPersistentMultiMapUnOrdered<PackagedResource, INode> fInvalidOwnedResources;

	public Inconsistencies() {
		this(PersistentCollections.<PackagedResource, IImmutableList<IResourceInconsistency>> emptyMap(),
				PersistentCollections.<PackagedResource, INode> emptyMultiMapUnOrdered(),
				PersistentCollections.<IResourceScope, PackagedResource> emptyMultiMapUnOrdered());
	}

	public Inconsistencies(
			IPersistentMap<PackagedResource, IImmutableList<IResourceInconsistency>> resourceInconsistencies,
			IPersistentMultiMapUnOrdered<PackagedResource, INode> invalidOwnedResources,
			IPersistentMultiMapUnOrdered<IResourceScope, PackagedResource> invalidResources) {
		fResourceInconsistencies = resourceInconsistencies;
		fInvalidOwnedResources = invalidOwnedResources;
		fInvalidResources = invalidResources;
	}

	@Override
	public boolean hasInconsistencies(PackagedResource packagedResource) {
		return fResourceInconsistencies.containsKey(packagedResource);
	}

	@Override
	public IImmutableList<IResourceInconsistency> getInconsistencies(PackagedResource packagedResource) {
		IImmutableList<IResourceInconsistency> inconsistencies = fResourceInconsistencies.get(packagedResource);
		// A resource without an entry gets an empty list, so callers never see null.
		if (inconsistencies == null) {
			return PersistentCollections.emptyList();
		} else {
			return inconsistencies;
		}
	}

	@Override
	public IImmutableList<IResourceInconsistency> getAllInconsistencies() {
		PersistentArrayList.Builder<IResourceInconsistency> builder = PersistentArrayList.buildArrayList();
		for (IImmutableList<IResourceInconsistency> inconsistencies : fResourceInconsistencies.values()) {
			builder.addAll(inconsistencies);
		}
		return builder.createCollection();
	}

	@Override
	public IImmutableUnOrderedSet<PackagedResource> getInconsistentResources() {
		return fResourceInconsistencies.keySet();
	}

	/**
	 * Replaces the resource's own inconsistencies, and an empty list clears them. The executor
	 * reads ownership statements if the resource's validity flips.
	 */
	public Inconsistencies updateInconsistencies(PackagedResource resource,
			IImmutableList<IResourceInconsistency> inconsistencies, IReadJobExecutor executor) {
		return setInconsistencies(resource, inconsistencies, executor);
	}

	/**
	 * If owned, taken in owner's package, is not deep valid, it joins owner's invalid set, and
	 * owner's own owners are updated when owner turns invalid. A deep-valid owned node returns
	 * this unchanged.
	 */
	public Inconsistencies updateOwnershipAdded(PackagedResource owner, INode owned, IReadJobExecutor executor) {
		if (isDeepValid(new PackagedResource(owner.getPackage(), owned))) {
			return this;
		}
		IPersistentMultiMapUnOrdered<PackagedResource, INode> invalidOwned = updateOwnedValidation(
				fInvalidOwnedResources, owner.getPackage(), owner.getResource(), owned, false, executor);
		return new Inconsistencies(fResourceInconsistencies, invalidOwned, fInvalidResources);
	}

	/**
	 * Mirror of updateOwnershipAdded with valid true: an invalid owned node leaves owner's set,
	 * which can make owner deep valid again upward.
	 */
	public Inconsistencies updateOwnershipRemoved(PackagedResource owner, INode owned, IReadJobExecutor executor) {
		if (isDeepValid(new PackagedResource(owner.getPackage(), owned))) {
			return this;
		}
		IPersistentMultiMapUnOrdered<PackagedResource, INode> invalidOwned = updateOwnedValidation(
				fInvalidOwnedResources, owner.getPackage(), owner.getResource(), owned, true, executor);
		return new Inconsistencies(fResourceInconsistencies, invalidOwned, fInvalidResources);
	}

	private Inconsistencies setInconsistencies(PackagedResource resource,
			IImmutableList<IResourceInconsistency> inconsistencies, IReadJobExecutor executor) {
		IPersistentMap<PackagedResource, IImmutableList<IResourceInconsistency>> newResourceInconsistencies;
		IPersistentMultiMapUnOrdered<IResourceScope, PackagedResource> newInvalidResources;
		// An empty list removes both the entry and the scope membership instead of storing an
		// empty list.
		if (inconsistencies.isEmpty()) {
			newResourceInconsistencies = fResourceInconsistencies.remove(resource);
			newInvalidResources = fInvalidResources.remove(resource.getPackage().getScope(), resource);
		} else {
			newResourceInconsistencies = fResourceInconsistencies.put(resource, inconsistencies);
			newInvalidResources = fInvalidResources.put(resource.getPackage().getScope(), resource);
		}
		// Runs while fResourceInconsistencies still holds the old list, which updateInvalidOwned
		// compares with the new one.
		IPersistentMultiMapUnOrdered<PackagedResource, INode> newInvalidOwned = updateInvalidOwned(resource,
				inconsistencies, executor);
		// Compares only the inconsistency map and the invalid-owned map by identity; an update
		// that changes neither returns this.
		if ((newInvalidOwned == fInvalidOwnedResources) && (newResourceInconsistencies == fResourceInconsistencies)) {
			return this;
		} else {
			return new Inconsistencies(newResourceInconsistencies, newInvalidOwned, newInvalidResources);
		}
	}

	/**
	 * Propagates only when the resource's own list flips between empty and non-empty, and only if
	 * it has no invalid owned nodes, which already keep it not deep valid. Example: an old empty
	 * list and a new two-item list give valid false, which adds the resource to its owner's set.
	 */
	private IPersistentMultiMapUnOrdered<PackagedResource, INode> updateInvalidOwned(PackagedResource resource,
			IImmutableList<IResourceInconsistency> inconsistencies, IReadJobExecutor executor) {
		IImmutableList<IResourceInconsistency> oldInconsistencies = getInconsistencies(resource);
		if (!fInvalidOwnedResources.contains(resource)
				&& (inconsistencies.isEmpty() != oldInconsistencies.isEmpty())) {
			boolean valid = inconsistencies.isEmpty();
			return updateInvalidOwned(fInvalidOwnedResources, resource, valid, executor);
		}
		return fInvalidOwnedResources;
	}

	private IPersistentMultiMapUnOrdered<PackagedResource, INode> updateInvalidOwned(
			IPersistentMultiMapUnOrdered<PackagedResource, INode> invalidOwned, PackagedResource resource,
			boolean valid, IReadJobExecutor executor) {
		// A resource without an own statement has no owner, so nothing above it changes.
		Statement ownStatement = Select.ownStatementOrNull(executor, resource.getPackage(), resource.getResource());
		if (ownStatement == null) {
			return invalidOwned;
		}
		return updateOwnedValidation(invalidOwned, ownStatement.getPackage(), ownStatement.subject(),
				resource.getResource(), valid, executor);
	}

	/**
	 * Removes (valid true) or adds (valid false) resource in owner's invalid set. When the owner's
	 * deep state flips, it recurses to the owner's owner, unless the owner has own
	 * inconsistencies, which keep it invalid either way. Example: owner O holding {A, B} loses A;
	 * B remains, so nothing propagates.
	 */
	private IPersistentMultiMapUnOrdered<PackagedResource, INode> updateOwnedValidation(
			IPersistentMultiMapUnOrdered<PackagedResource, INode> invalidOwned, Package package_, INode owner,
			INode resource, boolean valid, IReadJobExecutor executor) {
		PackagedResource ownerInPackage = new PackagedResource(package_, owner);
		IPersistentMultiMapUnOrdered<PackagedResource, INode> result;
		boolean stateChanged;
		if (valid) {
			result = invalidOwned.remove(ownerInPackage, resource);
			// The owner flips to valid only if the removal changed the map and no entry remains
			// for it.
			stateChanged = (result != invalidOwned) && !result.contains(ownerInPackage);
		} else {
			result = invalidOwned.put(ownerInPackage, resource);
			// A real insertion that leaves a one-element set means the owner had no invalid owned
			// nodes before.
			stateChanged = (result != invalidOwned) && (result.get(ownerInPackage).size() == 1);
		}
		if (stateChanged) {
			if (!fResourceInconsistencies.containsKey(ownerInPackage)) {
				return updateInvalidOwned(result, ownerInPackage, valid, executor);
			}
		}
		return result;
	}

	@Deprecated
	@Override
	public IImmutableUnOrderedSet<INode> getInvalidOwned(PackagedResource resource) {
		return getInvalidOwnedResources(resource);
	}

	@Override
	public boolean isDeepValid(PackagedResource resource) {
		if (!fResourceInconsistencies.containsKey(resource) && !fInvalidOwnedResources.contains(resource)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean hasDeepInconsistencies(PackagedResource resource) {
		return !isDeepValid(resource);
	}

	/**
	 * Union of resources with own inconsistencies and owners with invalid owned nodes; because the
	 * result is a set, a resource in both appears once.
	 */
	@Override
	public IImmutableUnOrderedSet<PackagedResource> getDeepInconsistentResources() {
		IPersistentUnOrderedSet<PackagedResource> set = fResourceInconsistencies.keySet();
		return set.addAll(fInvalidOwnedResources.keySet());
	}

	@Override
	public IImmutableUnOrderedSet<INode> getInvalidOwnedResources(PackagedResource resource) {
		return fInvalidOwnedResources.get(resource);
	}

	@Override
	public boolean hasInconsistencies(Package package_, INode resource) {
		return hasInconsistencies(new PackagedResource(package_, resource));
	}

	@Override
	public IImmutableList<IResourceInconsistency> getInconsistencies(Package package_, INode resource) {
		return getInconsistencies(new PackagedResource(package_, resource));
	}

	@Override
	public IImmutableUnOrderedSet<INode> getInvalidOwnedResources(Package package_, INode resource) {
		return getInvalidOwnedResources(new PackagedResource(package_, resource));
	}

	@Override
	public boolean hasDeepInconsistencies(Package package_, INode resouce) {
		return hasDeepInconsistencies(new PackagedResource(package_, resouce));
	}

	/**
	 * Indexes only own inconsistencies, not owners that are invalid only through their owned
	 * nodes.
	 */
	@Override
	public IImmutableUnOrderedSet<PackagedResource> getInconsistentResources(IResourceScope scope) {
		return fInvalidResources.get(scope);
	}

}
