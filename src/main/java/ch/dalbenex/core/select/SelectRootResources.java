/*
 * Returns the root resources of one package straight from the selectable; the job's identity is
 * the package alone.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public class SelectRootResources extends ReadJobNonNull<IImmutableUnOrderedSet<INode>> {

	private final Package fPackage;

	public SelectRootResources(Package package_) {
		// Passes false to the superclass, unlike the other jobs in this package, which pass true.
		super(false);
		this.fPackage = package_;
	}

	@Override
	protected IImmutableUnOrderedSet<INode> doExecuteOn(ISelectable selectable) {
		return selectable.getRootResourcesInPackage(fPackage);
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fPackage.hashCode();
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
		
		SelectRootResources other = (SelectRootResources) obj;
		
		if (!fPackage.equals(other.fPackage)) {
			return false;
		}
		return true;
	}

	

	
}
