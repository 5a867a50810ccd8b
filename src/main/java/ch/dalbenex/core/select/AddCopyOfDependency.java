/*
 * Wraps one dependency in a read job, so that running the job through a selectable copies that
 * dependency into the selectable; the job yields no result of its own.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.util.NoResult;

/**
 * Executes the selectable.addCopyOfDependency(..) method with the given 'IDependency'.
 */
public class AddCopyOfDependency extends ReadJobNonNull<NoResult> {

	//=========================================================================
	// variables
	//=========================================================================
	private final IDependency fDependencyToCopy;

	//=========================================================================
	// constructor
	//=========================================================================
	public AddCopyOfDependency(final IDependency dependencyToCopy) {
		super(false);
		fDependencyToCopy = dependencyToCopy;
	}

	//=========================================================================
	// method from superclass
	//=========================================================================
	@Override
	protected NoResult doExecuteOn(final ISelectable selectable) {
		selectable.addCopyOfDependency(fDependencyToCopy);
		// The non-null result type needs some value, so the shared NO_RESULT constant is returned.
		return NoResult.NO_RESULT;
	}


	//=========================================================================
	// common object interface
	//=========================================================================
	@Override
	public boolean equals(final Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( obj == null ) {
			return false;
		}
		if ( getClass() != obj.getClass() ) {
			return false;
		}
		// Two jobs are equal when they copy equal dependencies, which matches calculateHashCode,
		// where the class hash is mixed with the dependency's hash.
		final AddCopyOfDependency other = (AddCopyOfDependency) obj;
		if ( !fDependencyToCopy.equals(other.fDependencyToCopy) ) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		// For example, with class hash c and a dependency hash of 7, the result is 31 * c + 7.
		result = prime * result + fDependencyToCopy.hashCode();
		return result;
	}

}
