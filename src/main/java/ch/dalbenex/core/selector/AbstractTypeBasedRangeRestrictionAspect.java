/*
 * Base class for range restrictions that decide by type. Subclasses supply allowedTypeFilter, and
 * an object is allowed when any of its shallow types passes that filter. The same object filter
 * serves two purposes: offering allowed objects and validating an existing owning statement. For
 * validation, the statement's subject and predicate build the filter and its object is the one
 * tested.
 */
package ch.dalbenex.core.selector;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public abstract class AbstractTypeBasedRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IOwnRangeRestrictionAspect, IUseRangeRestrictionAspect {

	@Override
	public final IFilter<INode> allowedObjectsFilter(ISelectable selectable, INode subjectResource, INode relationResource) {
		// This method is final, so subclasses change the behaviour by overriding
		// internalAllowedObjectsFilter instead.
		return internalAllowedObjectsFilter(selectable, subjectResource, relationResource);
	}

	protected IFilter<INode> internalAllowedObjectsFilter(final IReadJobExecutor readJobExecutor, final INode subjectResource, final INode relationResource) {
		return new IFilter<INode>() {
			private final IFilter<INode> fAllowedTypeFilter;

			{
				// The type filter is built once, when the object filter is created, and reused for
				// every include call.
				fAllowedTypeFilter = allowedTypeFilter(readJobExecutor, subjectResource, relationResource);
			}
			@Override
			public boolean include(INode object) {
				// One matching type is enough, and an object with no shallow types is rejected.
				for (INode nextType : Select.shallowTypes(readJobExecutor, object)) {
					if (fAllowedTypeFilter.include(nextType)) {
						return true;
					}
				}
				return false;
			}
		};
	}

	@Override
	public void validate(ValidationContext model, Statement ownStatement, List<IResourceInconsistency> resourceConsistencyList) {
		// Validation rebuilds the filter from the statement itself and tests the statement's
		// object.
		boolean result = internalAllowedObjectsFilter(model.getReadJobExecutor(), ownStatement.subject(), ownStatement.predicate()).include(ownStatement.object());
		if (!result) {
			resourceConsistencyList.add(new SingleStatementInconsistency(ownStatement, "Object is not allowed by range restriction"));
		}
	}

	@Override
	public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor executor, INode subjectResource, INode relation, INode objectType) {
		return null;
	}
}
