/*
 * Pairs each instance of a class with every package Select.packages reports for it. An instance in
 * two packages yields two entries, and an instance in none yields no entry. The result therefore
 * reflects package membership rather than the count of instances.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.collection.OrderedSet;

/**
 * <h3>
 * Consumes: Select.instances()<br>
 * Provokes: Select.packages()
 * </h3>
 */
public class SelectInstancesWithPackages extends ReadJobNonNull<Iterable<PackagedResource>> {

	private final INode fClass;

	public SelectInstancesWithPackages(INode klass) {
		super(true);
		fClass = klass;
	}

	@Override
	protected Iterable<PackagedResource> doExecuteOn(ISelectable selectable) {
		INodeSet instances = Select.instances(selectable, fClass);
		OrderedSet<PackagedResource> result = new OrderedSet<PackagedResource>();
		for (INode instance : instances) {
			// Instance order drives the outer loop, so all entries for one instance are added
			// before those of the next.
			for (Package pkg : Select.packages(selectable, instance)) {
				result.add(new PackagedResource(pkg, instance));
			}
		}
		result.compact();
		return result;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		// Hash and equals both depend only on the class node, matching one another.
		result = prime * result + fClass.hashCode();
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
		SelectInstancesWithPackages other = (SelectInstancesWithPackages) obj;
		if (!fClass.equals(other.fClass)) {
			return false;
		}
		return true;
	}
}
