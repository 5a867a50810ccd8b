/*
 * Read job that computes one packaged resource's own inconsistencies. It selects the statements
 * about the resource, keeps those in the resource's package, then runs type, statement and
 * resource checks through ValidationUtil with one shared context. A failing type check returns
 * early. Jobs with equal resource and enablement are equal and hash alike.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.PackageSet;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.quickfix.IInconsistencyEnablement;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.ArrayList;
import java.util.List;

public class ValidateResourceJob extends ReadJobNonNull<IImmutableList<IResourceInconsistency>> {

	private final PackagedResource fResource;

	private final IInconsistencyEnablement fEnablement;

	public ValidateResourceJob(PackagedResource resource, IInconsistencyEnablement enablement) {
		super(false);
		// A null resource fails here rather than later in doExecuteOn or the hash code.
		Assert.assertNotNull(resource);
		fResource = resource;
		fEnablement = enablement;
	}

	@Override
	protected IImmutableList<IResourceInconsistency> doExecuteOn(ISelectable selectable) {
		// Selects statements across all packages, then narrows them to the resource's own package.
		PackageSet allStatements = new PackageSet();
		selectable.selectStatements(fResource.getResource(), allStatements);
		IStatementSet statements = allStatements.forPackage(fResource.getPackage());
		if (statements.isEmpty()) {
			// The resource has no statements in its package -> no inconsistencies
			return ImmutableCollections.emptyList();
		} else {
			ValidationContext context = new ValidationContext(selectable, fResource, fEnablement);
			List<IResourceInconsistency> inconsistencies = new ArrayList<IResourceInconsistency>(4);
			// Validate Type
			ValidationUtil.validateType(context, inconsistencies);
			// A type inconsistency short-circuits: the statement and resource checks run only when
			// the type check reported nothing.
			if (!inconsistencies.isEmpty()) {
				return ImmutableCollections.asList(inconsistencies);
			}
			// Validate statements
			for (Statement statement : statements) {
				ValidationUtil.validateStatement(context, statement, inconsistencies);
			}
			// Validate resources
			ValidationUtil.validateResource(context, inconsistencies);
			return ImmutableCollections.asList(inconsistencies);
		}
	}

	/**
	 * Combines class, resource and enablement with multiplier 31, matching the fields that equals
	 * compares.
	 */
	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fResource.hashCode();
		result = prime * result + fEnablement.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a
		// ValidateResourceJob.
		if (getClass() != obj.getClass()) {
			return false;
		}
		ValidateResourceJob other = (ValidateResourceJob) obj;
		if (!fResource.equals(other.fResource)) {
			return false;
		}
		if (!fEnablement.equals(other.fEnablement)) {
			return false;
		}
		return true;
	}

}
