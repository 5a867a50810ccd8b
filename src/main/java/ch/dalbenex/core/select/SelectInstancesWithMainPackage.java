/*
 * Pairs each instance of a class with its main package, producing an ordered collection of
 * packaged resources. Instances without a main package are skipped. The result can therefore be
 * smaller than the instance set, and it is empty for a class with no instances.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.collection.OrderedSet;

public class SelectInstancesWithMainPackage extends ReadJobNonNull<Iterable<PackagedResource>> {

	private final INode fClass;

	public SelectInstancesWithMainPackage(INode klass) {
		super(true);
		fClass = klass;
	}

	@Override
	protected Iterable<PackagedResource> doExecuteOn(ISelectable selectable) {
		INodeSet instances = Select.instances(selectable, fClass);
		OrderedSet<PackagedResource> result = new OrderedSet<PackagedResource>();
		for (INode instance : instances) {
			Package mainPackage = Select.mainPackage(selectable, instance);
			// A null main package means the instance cannot be placed in any package here, so it
			// is left out rather than paired with null.
			if (mainPackage == null) {
				continue;
			}
			result.add(new PackagedResource(mainPackage, instance));
		}
		result.compact();
		return result;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		// Hash and equals both depend only on the class node, so two jobs for the same class are
		// interchangeable.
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
		SelectInstancesWithMainPackage other = (SelectInstancesWithMainPackage) obj;
		if (!fClass.equals(other.fClass)) {
			return false;
		}
		return true;
	}
}
