/*
 * Lists every packaged resource in the selectable. It takes all packages, copies them into a list
 * and passes that list to Select.allResourcesInPackages2. The job has no fields, so any two
 * instances are equal and share the class hash code.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IUnOrderedSet;

/**
 * Select the resources
 *
 */
public class SelectResources extends ReadJobNonNull<IUnOrderedSet<PackagedResource>> {
	
	public SelectResources() {
		// The base-class flag is passed as false.
		super(false);
	}

	@Override
	protected IUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
		Iterable<ch.dalbenex.core.Package> packages = Select.allPackages(selectable);
		return Select.allResourcesInPackages2(selectable, CollectionUtil.asList(packages));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		// With no state, class identity alone decides equality.
		return this.getClass().equals(obj.getClass());
	}

	@Override
	protected int calculateHashCode() {
		return this.getClass().hashCode();
	}
}
