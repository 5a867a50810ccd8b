/*
 * Deprecated job that unions the resources of the listed packages into one NodeSet. Unlike the
 * packaged variant, it drops which package each node came from.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Deprecated
public class SelectResourcesInPackages extends ReadJobNonNull<INodeSet> {
	/**
	 * The caller's list is copied into a HashSet. Later changes to that list do not affect the
	 * job, and duplicate or reordered package lists give equal jobs.
	 */
	private final Set<Package> fPackages = new HashSet<Package>();

	public SelectResourcesInPackages(List<Package> packages) {
		super(true);
		fPackages.addAll(packages);
	}

	@Override
	protected INodeSet doExecuteOn(ISelectable selectable) {
		NodeSet result = new NodeSet();
		for (Package pkg : fPackages) {
			// Resources are read directly from the selectable rather than through a nested Select
			// job.
			result.addAll(selectable.getResourcesInPackage(pkg));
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
		SelectResourcesInPackages other = (SelectResourcesInPackages) obj;
		if (!fPackages.equals(other.fPackages)) {
			return false;
		}
		return true;
	}
}
