/*
 * Range restriction that allows an object only when its shallow type equals the subject's shallow
 * type. The same equality drives the object filter, the type filter and validation, and no
 * placements for new objects are offered.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

public class RestrictToInstanceOfSameTypeAsSubjectRangeRestrictionAspect
        extends
            AbstractStatelessAspectImpl
        implements
            IUseRangeRestrictionAspect {

    @Override
    public IFilter<INode> allowedObjectsFilter(final ISelectable selectable, final INode subject,
            final INode predicate) {
        // The subject's type is read once here and captured, so the filter compares every
        // candidate against that fixed value and does not see later type changes.
        final INode type = Select.shallowType(selectable, subject);
        return new IFilter<INode>() {
            @Override
            public boolean include(final INode element) {
                return type.equals(Select.shallowType(selectable, element));
            }
        };
    }

    @Override
    public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject,
            final INode predicate) {
        // The allowed-type filter holds just the subject's own shallow type.
        return Filter.singletonFilter(Select.shallowType(readExecutor, subject));
    }

    @Override
    public void validate(final ValidationContext context, final Statement statement,
            final List<IResourceInconsistency> inconsistencyList) {
        final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
        // Only plain equality is tested, with no subclass check, so an object typed with a
        // different class than the subject, even a related one, is reported.
        if (!Select.shallowType(readJobExecutor, statement.subject())
                .equals(Select.shallowType(readJobExecutor, statement.object()))) {
            inconsistencyList.add(new SingleStatementInconsistency(statement,
                    "the object must have exactly the same type as the subject"));
        }
    }

    @Override
    public @CheckForNull @NullAllowed IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(
            final IReadJobExecutor executor, final INode subject, final INode predicate,
            final INode type) {
        // No placement set is offered, and the annotations permit null here.
        return null;
    }

}
