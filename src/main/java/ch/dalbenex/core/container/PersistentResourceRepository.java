/*
 * Immutable, persistent index of resources by package and of packages by scope. Three persistent
 * multimaps hold a resource-to-packages view, its reverse and a scope-to-packages view. Every
 * change builds new maps and a new instance, so older instances stay valid and can be shared
 * between threads. create, dispose and clear keep the three maps consistent: a package is listed
 * under its scope exactly while it holds at least one resource.
 */
package ch.dalbenex.core.container;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.resourcepool.exceptions.ResourceAlreadyExistsException;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.collection.persistent.IPersistentMultiMapUnOrdered;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import net.jcip.annotations.Immutable;

@Immutable
public class PersistentResourceRepository implements IPersistentResourceRepository {

	/**
	 * Shared empty starting point. Because instances never change, one copy serves every caller.
	 */
	public static final IPersistentResourceRepository EMPTY = new PersistentResourceRepository();

	/**
	 * Forward view: resource to the packages holding it. It always mirrors fPackages2ResourceMap.
	 */
	private final IPersistentMultiMapUnOrdered<INode, Package> fResource2PackagesMap;
	private final IPersistentMultiMapUnOrdered<Package, INode> fPackages2ResourceMap;
	/**
	 * Packages grouped by the scope returned by Package.getScope. A package is only listed here
	 * while it has resources.
	 */
	private final IPersistentMultiMapUnOrdered<IResourceScope, Package> fScope2PackagesMap;

	public PersistentResourceRepository() {
		fResource2PackagesMap = PersistentCollections.<INode, Package> emptyMultiMapUnOrdered();
		fPackages2ResourceMap = PersistentCollections.<Package, INode> emptyMultiMapUnOrdered();
		fScope2PackagesMap = PersistentCollections.<IResourceScope, Package> emptyMultiMapUnOrdered();
	}

	/**
	 * Used only to wrap maps already derived from an existing instance. The caller must pass three
	 * mutually consistent maps.
	 */
	protected PersistentResourceRepository(final IPersistentMultiMapUnOrdered<INode, Package> aResource2PackagesMap,
	                                       final IPersistentMultiMapUnOrdered<Package, INode> aPackages2ResourceMap,
	                                       final IPersistentMultiMapUnOrdered<IResourceScope, Package> aScope2PackagesMap) {
		fResource2PackagesMap = aResource2PackagesMap;
		fPackages2ResourceMap = aPackages2ResourceMap;
		fScope2PackagesMap = aScope2PackagesMap;
	}

	@Override
	public IPersistentUnOrderedSet<INode> getResourcesInPackage(final Package aPackage) {
		return fPackages2ResourceMap.get(aPackage);
	}

	@Override
	public IPersistentUnOrderedSet<Package> getPackages(final IResourceScope aResourceSpace) {
		return fScope2PackagesMap.get(aResourceSpace);
	}

	@Override
	public IPersistentUnOrderedSet<Package> getResourcePackages(final INode aResource) {
		return fResource2PackagesMap.get(aResource);
	}

	@Override
	public IPersistentUnOrderedSet<IResourceScope> getResourceScopes(final INode aResource) {
		// Collects the scope of each package holding the resource. Packages in the same scope
		// yield one entry, because the result is a set.
		final ICollectionBuilder<IResourceScope, ? extends IPersistentUnOrderedSet<IResourceScope>> lBuilder = PersistentCollections.buildUnOrderedSet();

		for (Package lPackage : fResource2PackagesMap.get(aResource)) {
			lBuilder.add(lPackage.getScope());
		}

		return lBuilder.createCollection();
	}

	@Override
	public boolean exists(final Package aPackage,
	                      final INode aResource) {
		return fPackages2ResourceMap.contains(aPackage, aResource);
	}

	@Override
	public IPersistentResourceRepository create(final Package aPackage,
	                                            final INode aResource) {
		// Guards the invariant that a pair is stored once. Re-adding it throws instead of
		// returning an unchanged copy.
		if (exists(aPackage, aResource))
			throw new ResourceAlreadyExistsException(aPackage, aResource);

		final IPersistentMultiMapUnOrdered<INode, Package> lResource2PackagesMap = fResource2PackagesMap
				.put(aResource, aPackage);
		final IPersistentMultiMapUnOrdered<Package, INode> lPackages2ResourceMap = fPackages2ResourceMap
				.put(aPackage, aResource);
		// Adding the package under its scope again is harmless when it is already listed, because
		// this is an unordered set multimap.
		final IPersistentMultiMapUnOrdered<IResourceScope, Package> lScope2PackagesMap = fScope2PackagesMap
				.put(aPackage.getScope(), aPackage);

		return new PersistentResourceRepository(lResource2PackagesMap, lPackages2ResourceMap, lScope2PackagesMap);
	}

	@Override
	public IPersistentResourceRepository dispose(final Package aPackage,
	                                             final INode aResource) {
		// Disposing a missing pair is an error, so the three maps are never changed for a pair
		// they do not hold.
		if (!exists(aPackage, aResource))
			throw new ResourcePoolException("Resource does not exist: " + aResource + " in " + aPackage.getDisplayName());

		final IPersistentMultiMapUnOrdered<Package, INode> lPackages2ResourceMap = fPackages2ResourceMap.remove(aPackage,
				aResource);
		final IPersistentMultiMapUnOrdered<INode, Package> lResource2PackagesMap = fResource2PackagesMap.remove(aResource,
				aPackage);
		IPersistentMultiMapUnOrdered<IResourceScope, Package> lScope2PackagesMap = fScope2PackagesMap;
		// The package leaves its scope only after its last resource is removed. For example, with
		// package P holding resources A and B, disposing A keeps P under its scope, while
		// disposing B afterwards leaves P with no key in lPackages2ResourceMap and so removes it.
		if (!lPackages2ResourceMap.contains(aPackage))
			lScope2PackagesMap = lScope2PackagesMap.remove(aPackage.getScope(), aPackage);

		return new PersistentResourceRepository(lResource2PackagesMap, lPackages2ResourceMap, lScope2PackagesMap);
	}

	@Override
	public IPersistentResourceRepository clear(final IResourceScope aResourceScope) {
		IPersistentMultiMapUnOrdered<INode, Package> lResource2PackagesMap = fResource2PackagesMap;
		IPersistentMultiMapUnOrdered<Package, INode> lPackages2ResourceMap = fPackages2ResourceMap;

		// Iterating the original maps is sound while building the new ones, because the persistent
		// maps are never modified in place.
		for (final Package lPackage : fScope2PackagesMap.get(aResourceScope)) {
			for (INode lResource : fPackages2ResourceMap.get(lPackage)) {
				// Removes only the link to this package. A resource that is also in packages of
				// other scopes keeps those entries.
				lResource2PackagesMap = lResource2PackagesMap.remove(lResource, lPackage);
			}

			// Drops every resource of the package at once after their reverse links are gone.
			lPackages2ResourceMap = lPackages2ResourceMap.remove(lPackage);
		}

		final IPersistentMultiMapUnOrdered<IResourceScope, Package> lScope2PackagesMap = fScope2PackagesMap
				.remove(aResourceScope);

		return new PersistentResourceRepository(lResource2PackagesMap, lPackages2ResourceMap, lScope2PackagesMap);
	}

	@Override
	public boolean isEmpty() {
		// Checks one map only. Since the three maps change together, no resource entry means no
		// package entry either.
		return fResource2PackagesMap.isEmpty();
	}

}
