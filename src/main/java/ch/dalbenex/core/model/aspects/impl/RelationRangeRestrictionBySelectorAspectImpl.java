/*
 * Restricts which objects a relation may point to, using the set of nodes a link selector yields
 * for a given subject. The selector's element is walked up the ownership chain to its aspect, the
 * declaring predicate and the declaring class. When the subject is of that class's type, the
 * selector is evaluated from that class for the subject. Both the object filter and per-statement
 * validation use the resulting set, and a missing set means no restriction. New-object placements
 * are computed separately, from the predicate's owner and the selector.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILinkSelectorRelationAspectFactory;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.element.ElementPackage;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckForNull;

public class RelationRangeRestrictionBySelectorAspectImpl
        implements
            IUseRangeRestrictionAspect,
            IResourceValidationAspect {

    /**
     * Builds one aspect per link selector; instances built from equal selectors compare equal
     * through equals.
     */
    public static final ILinkSelectorRelationAspectFactory<RelationRangeRestrictionBySelectorAspectImpl> FACTORY = new ILinkSelectorRelationAspectFactory<RelationRangeRestrictionBySelectorAspectImpl>() {

        @Override
        public Class<RelationRangeRestrictionBySelectorAspectImpl> getAspectClass() {
            return RelationRangeRestrictionBySelectorAspectImpl.class;
        }

        @Override
        public RelationRangeRestrictionBySelectorAspectImpl create(
                final ILinkSelector selector) {
            return new RelationRangeRestrictionBySelectorAspectImpl(selector);
        }
    };

    /**
     * Its element id anchors the ownership walk, and its evaluation yields the allowed objects.
     */
    protected final ILinkSelector fSelector;

    private RelationRangeRestrictionBySelectorAspectImpl(final ILinkSelector selector) {
        fSelector = selector;
    }

    @Override
    public IFilter<INode> allowedObjectsFilter(final ISelectable readExecutor,
            final INode subject, final INode predicate) {
        final INodeSet allowedObjects = getAllowedObjects(readExecutor, subject);
        // Null covers both an unresolvable selector and a subject outside the declaring class;
        // either way every object passes.
        if (allowedObjects == null) {
            return Filter.includeAll();
        }
        return Filter.byCollectionFilter(allowedObjects);
    }

    /**
     * Returns null if any of the three ownership steps has no owner, e.g. a selector element whose
     * aspect is not owned by a predicate.
     */
    @CheckForNull
    private INodeSet getAllowedObjects(final IReadJobExecutor readJobExecutor, final INode subject) {
        final INode aspectImpl = Select.ownerOrNull(readJobExecutor, fSelector.getElementId());
        if (aspectImpl == null) {
            return null;
        }

        final INode declaringPredicate = Select.ownerOrNull(readJobExecutor, aspectImpl);
        if (declaringPredicate == null) {
            return null;
        }

        final INode declaringClass = Select.ownerOrNull(readJobExecutor, declaringPredicate);
        // A subject that is not of the declaring class's type gets null, so the selector never
        // restricts subjects of unrelated types.
        if ((declaringClass != null) && Select.isTypeOf(readJobExecutor, subject, declaringClass)) {
            return readJobExecutor
                    .execute(new EvaluateSelectorJob(fSelector, declaringClass, subject));
        }
        return null;
    }

    @Override
    public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject,
            final INode predicate) {
        // Only objects are restricted here; any type is accepted.
        return Filter.includeAll();
    }

    @Override
    public void validate(final ValidationContext context, final Statement statement,
            final List<IResourceInconsistency> inconsistencyList) {
        // Adds at most one inconsistency per statement, and only when a resolved set lacks the
        // statement's object.
        if (isAllowedObject(context.getSelectable(), statement)) {
            return;
        }
        inconsistencyList
                .add(new SingleStatementInconsistency(statement, "Object not allowed."));
    }

    private boolean isAllowedObject(ISelectable selectable, Statement statement) {
        final INodeSet allowedObjects = getAllowedObjects(selectable, statement.subject() );
        // any object is allowed if the selector is not resolvable
        if (allowedObjects == null) {
            return true;
        }
        return allowedObjects.contains(statement.object());
    }

    /**
     * Checks the selector itself rather than any statement: its root types, and whether what it
     * selects fits the relation's range, both reported against the selector feature.
     */
    @Override
    public void validate(final ValidationContext context,
            final List<IResourceInconsistency> inconsistencyList) {
        SelectorUtil.validateSelectorRootTypes(context, inconsistencyList, fSelector,
                ElementPackage.ResourceSelectorAspectImplementation_selector);
        SelectorUtil.validateSelectorMatchesRelationRange(context, inconsistencyList, fSelector,
                ElementPackage.ResourceSelectorAspectImplementation_selector);

    }

    @Override
    public @CheckForNull IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(IReadJobExecutor executor, INode subject, INode predicate, INode type) {
        // Here the predicate's direct owner serves as the subject type, unlike getAllowedObjects,
        // which starts from the selector's element; no owner means no placements.
        INode subjectType = Select.ownerOrNull(executor, predicate);
        if (subjectType == null) {
            return null;
        }

        return PlacementSelectorExpressionVisitor.applyTo(executor, fSelector,
                subjectType, subject, type);
    }

    /**
     * Hash and equality depend only on fSelector, so two aspects with equal selectors are
     * interchangeable in hashed collections.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = (prime * result) + fSelector.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final RelationRangeRestrictionBySelectorAspectImpl other = (RelationRangeRestrictionBySelectorAspectImpl) obj;
        if (!fSelector.equals(other.fSelector)) {
            return false;
        }
        return true;
    }

}
