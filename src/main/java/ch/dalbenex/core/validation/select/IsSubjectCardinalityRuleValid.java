/*
 * Checks whether a selectable passes the subject cardinality rule for one packaged resource,
 * returning true only when the rule reports no inconsistencies. Equality and the hash code both
 * depend on the class and the resource, so two jobs built for equal resources compare equal.
 */
package ch.dalbenex.core.validation.select;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.quickfix.IInconsistencyEnablement;
import ch.dalbenex.core.validation.rules.SubjectCardinalityRule;

import java.util.ArrayList;
import java.util.List;

public class IsSubjectCardinalityRuleValid extends ReadJobNonNull<Boolean> {

	private final PackagedResource fResource;

	public IsSubjectCardinalityRuleValid(PackagedResource resource) {
		fResource = resource;
	}

	@Override
	protected Boolean doExecuteOn(ISelectable selectable) {
		ValidationContext context = new ValidationContext(selectable, fResource, IInconsistencyEnablement.DUMMY);
		// A new list is made for each call, so findings from earlier runs never affect this
		// result.
		List<IResourceInconsistency> inconstistencies = new ArrayList<>();
		new SubjectCardinalityRule().validate(context, inconstistencies);
		return inconstistencies.isEmpty();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		final IsSubjectCardinalityRuleValid other = (IsSubjectCardinalityRuleValid) obj;
		if (!fResource.equals(other.fResource)) {
			return false;
		}
		return true;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		// Seeding the hash with the class hash keeps it apart from other job classes built on an
		// equal resource.
		int result = getClass().hashCode();
		result = prime * result + fResource.hashCode();
		return result;
	}
}
