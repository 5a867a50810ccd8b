/*
 * Selects every resource of one or more packages and pairs each with the package it was found in.
 * A node found in two packages therefore appears as two distinct pairs. Results are collected into
 * a new LinearHashSet on each execution, and the job's identity for equals and hashCode is its
 * package set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

public class SelectResourcesInPackage2 extends ReadJobNonNull<IUnOrderedSet<PackagedResource>> {

	/**
	 * The package set is the whole identity of the job: equals and calculateHashCode compare and
	 * hash only this set.
	 */
	private final IImmutableUnOrderedSet<Package> fPackages;

	public SelectResourcesInPackage2(Package package_) {
		// A single package is wrapped in a one-element immutable set, so both constructors lead to
		// the same set-based state.
		this(ImmutableCollections.asUnOrderedSet(package_));
	}
	public SelectResourcesInPackage2(IImmutableUnOrderedSet<Package> packages) {
		super(true);
		this.fPackages = packages;
	}
	
	@Override
	protected IUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
		LinearHashSet<PackagedResource> result = new LinearHashSet<PackagedResource>();
		
		for (Package pkg : fPackages) {
			// The package is kept with each node because Select.allResourcesInPackage returns bare
			// nodes.
			for(INode node: Select.allResourcesInPackage(selectable, pkg)) {
				result.add(new PackagedResource(pkg, node));
			}
		}
		return result;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fPackages.hashCode();
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		
		SelectResourcesInPackage2 other = (SelectResourcesInPackage2) obj;
		
		if (!fPackages.equals(other.fPackages)) {
			return false;
		}
		return true;
	}

	
}
