/*
 * Enforces that a relation's range is a subclass of the range of every relation it directly
 * extends. allowedObjectsFilter offers this rule as a filter over candidate range objects, and
 * validate checks an existing range statement against the same rule. Types are never restricted,
 * and no new-object placements are offered.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Behavior: Range of direct super-relations must be super-class.
 */
public class SubRelationRangeRestriction extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect {

	private static final String RANGE_MUST_BE_SUBRANGE = "Range must be a subclass of the super-relation's range";

	@Override
	public IFilter<INode> allowedObjectsFilter(ISelectable selectable, final INode subject, INode predicate) {
		// The selectable is used directly as the read-job executor for all lookups below.
		final IReadJobExecutor readJobExecutor = selectable;
		// The direct super-relations are read once, when the filter is built, so the filter
		// applies the model state from that moment; the predicate argument plays no part.
		final INodeList directSuperRelations = Select.objectsForRelation(readJobExecutor, CorePackage.Relation_extends, subject);
		return new IFilter<INode>() {
			@Override
			public boolean include(INode potentialObject) {
				INode superRange;
				// A candidate must pass for every direct super-relation, so a relation that
				// extends nothing accepts every candidate. A super-relation without a range gives
				// a null superRange, which is passed to isSubclass unchanged.
				for (INode superRelation : directSuperRelations) {
					superRange = Select.objectForRelationOrNull(readJobExecutor, CorePackage.Relation_range, superRelation);
					if (!Select.isSubclass(readJobExecutor, potentialObject, superRange)) {
						return false;
					}
				}
				return true;
			}
		};
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readJobExecutor, INode newSubject, INode predicate) {
		return Filter.includeAll(); // No restrictions to types
	}

	@Override
	public void validate(ValidationContext context, Statement statement, List<IResourceInconsistency> inconsistencies) {
		IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
		INode relation = statement.subject();
		INode range = statement.object();

		INodeList directSuperRelations;
		INode superRelationRange;
		// Only relations reached through Relation_extends in one step are checked; ancestors
		// further up are not walked here.
		directSuperRelations = Select.objectsForRelation(readJobExecutor, CorePackage.Relation_extends, relation);
		for (INode superRelation : directSuperRelations) {
			superRelationRange = Select.objectForRelationOrNull(readJobExecutor, CorePackage.Relation_range, superRelation);
			if (!Select.isSubclass(readJobExecutor, range, superRelationRange)) {
				// One inconsistency is added for each super-relation whose range is not satisfied,
				// so two failing super-relations produce two entries for the same statement.
				inconsistencies.add(new SingleStatementInconsistency(statement, RANGE_MUST_BE_SUBRANGE));
			}
		}
	}

	@Override
	@CheckForNull
	@NullAllowed
	public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor readJobExecutor, INode subject, INode predicate, INode targetType) {
		// Null, which the annotations allow, means no placements are proposed for new range
		// objects.
		return null;
	}

}
