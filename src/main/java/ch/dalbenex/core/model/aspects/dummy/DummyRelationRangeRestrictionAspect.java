/*
 * Serves as the dummy for both use and own range restrictions. Both filters let every node
 * through, validation appends nothing to the inconsistency list, and new-object placements come
 * back as null. No method reads its arguments, so results are the same for every node.
 */
package ch.dalbenex.core.model.aspects.dummy;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class DummyRelationRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IUseRangeRestrictionAspect, IOwnRangeRestrictionAspect {

	/**
	 * The object and template parameters take the places of subject and predicate in
	 * IUseRangeRestrictionAspect.
	 */
	@Override
	public IFilter<INode> allowedObjectsFilter(ISelectable selectable, INode object, INode template) {
		return Filter.includeAll();
	}

	@Override
	public IFilter<INode> allowedTypeFilter(IReadJobExecutor readJobExecutor, INode object, INode template) {
		return Filter.includeAll();
	}

	@Override
	public void validate(ValidationContext validationContext, Statement statement, List<IResourceInconsistency> inconsistencyList) {
		// nothing to check here
	}

	@Override
	public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor readJobExecutor, INode pkg, INode object, INode template) {
	    // Null is permitted here because IUseRangeRestrictionAspect marks this result @NullAllowed
	    // and @CheckForNull, so callers test for it.
	    return null;
	}

}
