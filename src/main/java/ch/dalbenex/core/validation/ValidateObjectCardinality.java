/*
 * Read job that checks one resource's minimum object cardinality and appends any findings to a
 * list supplied by the caller instead of returning them.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.rules.ObjectCardinalityRule;
import ch.dalbenex.util.NoResult;

import java.util.List;

/**
 * Validates the object cardinality
 */
public class ValidateObjectCardinality extends ReadJobNonNull<NoResult> {

	private final PackagedResource fResource;

	/**
	 * Shared with the caller and filled in place; the job's result is always NO_RESULT.
	 */
	private final List<IResourceInconsistency> fInconsistencies;

	public ValidateObjectCardinality(PackagedResource resource, List<IResourceInconsistency> inconsistencies) {
		fResource = resource;
		fInconsistencies = inconsistencies;
	}

	@Override
	protected NoResult doExecuteOn(ISelectable selectable) {
		ObjectCardinalityRule.validateObjectMinCardinallities(selectable, fResource, fInconsistencies);
		return NoResult.NO_RESULT;
	}

	/**
	 * Hash and equality are by identity, so two jobs for the same resource and list never compare
	 * equal.
	 */
	@Override
	protected int calculateHashCode() {
		return System.identityHashCode(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Only equal to itself
		return false;
	}

}
