/*
 * Restricts the objects and types allowed for a relation whose subject has a default value, for
 * both own and use relations. The object filter and validate share one check,
 * ValidationUtil.validateRelationObject, so editing and validation judge objects the same way. The
 * type filter limits candidates to the subclasses of the subject's range, and no new object
 * placements are ever offered.
 */
package ch.dalbenex.core.validation.rules;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.ValidationUtil;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class DefaultRelationRangeRule extends AbstractStatelessAspectImpl implements IOwnRangeRestrictionAspect, IUseRangeRestrictionAspect {
	public static final String INVALID_DEFAULT = "Default value is not in the range";


	/**
	 * The predicate argument is unused; each object is judged only against the subject, with the
	 * executor captured by the returned filter.
	 */
	@Override
	public IFilter<INode> allowedObjectsFilter(final ISelectable readExecutor, final INode subject, INode predicate) {
		return new IFilter<INode>() {
			@Override
			public boolean include(INode object) {
				return ValidationUtil.validateRelationObject(readExecutor, subject, object);
			}
		};
	}

	@Override
	public void validate(ValidationContext context, Statement statement, List<IResourceInconsistency> inconsistencyList) {
		// Statements whose object fails the range check produce one inconsistency each, attached
		// to that statement.
		if (!ValidationUtil.validateRelationObject(context, statement.subject(), statement.object())) {

			String message = INVALID_DEFAULT;
			inconsistencyList.add(new SingleStatementInconsistency(statement, message));
		}
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode subject, INode predicate) {
		// Without a range nothing can be excluded, so every type passes.
		INode range = Select.rangeOrNull(readExecutor, subject);
		if(range == null) {
			return Filter.includeAll();
		}
		// The subclass set is computed once here, so each later include call is only a set lookup.
		final INodeSet types = Select.subclasses(readExecutor, range);
		return new IFilter<INode>() {
			@Override
			public boolean include(INode element) {
				return types.contains(element);
			}
		};
	}

	/**
	 * The result is always empty, so no places for creating new objects are proposed.
	 */
	@Override
	public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor executor, INode subject, INode predicate, INode type) {
		return ImmutableCollections.emptyOrderedSet();
	}
}
