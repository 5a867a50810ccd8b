/*
 * Interface for an aspect that restricts the types allowed as objects of an own relation. It
 * supplies a type filter for a subject and predicate, and validates statements by appending any
 * inconsistencies found. The annotation names a dummy implementation class.
 */
package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyRelationRangeRestrictionAspect;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import net.jcip.annotations.Immutable;

/**
 * Restricts the types of the objects of an own relation.
 */
@DummyImplementation(DummyRelationRangeRestrictionAspect.class)
@Immutable
public interface IOwnRangeRestrictionAspect {
	IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode subject, INode predicate);

	/**
	 * Inconsistencies are added to the caller's list instead of being returned.
	 */
	void validate(ValidationContext validationContext, Statement statement, List<IResourceInconsistency> inconsistencies);
}
