/*
 * For every resource in the input set, pairs it with each package that Select.packages reports for
 * it, and collects the pairs into an immutable unordered set. A resource without packages
 * contributes no pairs, so an empty input, or input where no resource has a package, yields an
 * empty set. Equality and hash code depend only on the resource set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

public class SelectPackagedResources extends ReadJobNonNull<IUnOrderedSet<PackagedResource>> {
	private final IUnOrderedSet<INode> fResources;
	
	public SelectPackagedResources(IUnOrderedSet<INode> resources) {
		// The base-class flag is set only when the set holds two or more resources; a single
		// resource or an empty set passes false.
		super(resources.size() > 1);
		fResources = resources;
	}

	@Override
	protected IUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
		ImmutableUnOrderedSet.Builder<PackagedResource> builder = new ImmutableUnOrderedSet.Builder<PackagedResource>();
		for (INode resource : fResources) {
			for (ch.dalbenex.core.Package pkg : Select.packages(selectable, resource)) {
				builder.add(new PackagedResource(pkg, resource));
			}
		}
		return builder.createCollection();
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fResources.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		SelectPackagedResources other = (SelectPackagedResources) obj;
		if (!fResources.equals(other.fResources))
			return false;
		return true;
	}
}
