/*
 * Gathers, across every scope of the selectable, the packages in that scope that the filter
 * accepts. A package found in several scopes is kept once because the result is a HashSet, though
 * the filter is asked again for each occurrence. Equality and hashing rest entirely on the
 * filter's own equals and hashCode, so two jobs are equal only when their filters are.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.filter.IFilter;

import java.util.HashSet;
import java.util.Set;

public class SelectPackagesByExpressions extends ReadJobNonNull<Iterable<ch.dalbenex.core.Package>> {
	private final IFilter<ch.dalbenex.core.Package> fPackageFilter;
	
	/**
	 * Uses the base class's default constructor, unlike the sibling jobs that pass an explicit
	 * flag.
	 */
	public SelectPackagesByExpressions(IFilter<ch.dalbenex.core.Package> packageFilter) {
		fPackageFilter = packageFilter;
	}
	
	@Override
	protected Set<ch.dalbenex.core.Package> doExecuteOn(ISelectable selectable) {
		final Set<ch.dalbenex.core.Package> result = new HashSet<>();
	    final Iterable<IResourceScope> scopes = selectable.getScopes();
	    for (IResourceScope scope : scopes) {
	        for (ch.dalbenex.core.Package pkg : Select.packagesInScope(selectable, scope)) {
	        	if (fPackageFilter.include(pkg)) {
	        		result.add(pkg);
	        	}
	        }
	    }
	    return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		
		if (obj == null || !obj.getClass().equals(this.getClass())) {
			return false;
		}
		
		final SelectPackagesByExpressions other = (SelectPackagesByExpressions)obj;
		
		if (!fPackageFilter.equals(other.fPackageFilter)) {
			return false;
		}
		
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = this.getClass().hashCode();
		result = prime * result + fPackageFilter.hashCode();
		return result;
	}
}
