/*
 * Keeps references inside one root resource's aggregation. For a single statement, the object must
 * share the subject's root resource. For a whole resource, the statements of each owned resource
 * are checked, and references to resources outside it are reported. Type filtering is left open.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.model.aspects.IResourceValidationAspect;
import ch.dalbenex.core.model.aspects.IUseRangeRestrictionAspect;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class RestrictToRootResourceAggregations
        extends
            AbstractStatelessAspectImpl
        implements
            IUseRangeRestrictionAspect,
            IResourceValidationAspect {

    @Override
    public IFilter<INode> allowedObjectsFilter(final ISelectable readExecutor, final INode subject,
            final INode predicate) {
        return internalAllowedObjectsFilter(readExecutor, subject);
    }

    /**
     * Shared by the object filter and per-statement validation, so both apply the same rule. The
     * subject's root is resolved once, and the filter compares each candidate's root to it.
     */
    private static IFilter<INode> internalAllowedObjectsFilter(
            final IReadJobExecutor readExecutor, final INode subject) {
        final INode rootResource = Select.rootResource(readExecutor, subject);
        return createFilter(readExecutor, rootResource);
    }

    private static IFilter<INode> createFilter(final IReadJobExecutor readExecutor,
            final INode rootResource) {
        return new IFilter<INode>() {

            @Override
            public boolean include(final INode element) {
                // For example, if subject and element both resolve to root R, the element is
                // included, while an element under another root R2 is excluded.
                return Select.rootResource(readExecutor, element).equals(rootResource);
            }
        };
    }

    @Override
    public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject,
            final INode predicate) {
        // Any type is accepted, because this restriction looks only at where the object lives.
        return Filter.includeAll();
    }

    @Override
    public void validate(final ValidationContext context, final Statement statement,
            final List<IResourceInconsistency> inconsistencyList) {
        // A new filter is built on each call, so the subject's root is looked up afresh every
        // time.
        final boolean allowed = internalAllowedObjectsFilter(context.getReadJobExecutor(),
                statement.subject()).include(statement.object());
        if (!allowed) {
            inconsistencyList
                    .add(new SingleStatementInconsistency(statement,
                            "Object is not allowed by range restriction"));
        }
    }

    @Override
    public void validate(final ValidationContext context,
            final List<IResourceInconsistency> inconsistencyList) {
        final IReadJobExecutor readJobExecutor = context.getReadJobExecutor();
        // The context's own resource serves as the root here, rather than one derived through
        // Select.rootResource.
        final INode rootResource = context.getResource();
        final INodeSet resources = Select.allOwnedResources(readJobExecutor, context.getPackage(),
                rootResource);
        for (final INode resource : resources) {
            for (final Statement statement : Select.statements(readJobExecutor, resource)) {
                // Own statements and typeOf or extends statements are exempt, so type and
                // superclass references may leave the aggregation.
                if (statement.isOwn() || statement.predicate().equals(CorePackage.Resource_typeOf)
                        || statement.predicate().equals(CorePackage.Class_extends)) {
                    continue;
                }
                // Only Resource objects are checked, so literals and other nodes pass.
                if (!(statement.object() instanceof Resource)) {
                    continue;
                }
                // A reference is allowed when the root resource owns its object. Otherwise one
                // inconsistency is added per offending statement, naming the root.
                if (Select.isOwned(readJobExecutor, rootResource, statement.object())) {
                    continue;
                }
                inconsistencyList.add(new SingleStatementInconsistency(statement, "The resource '"
                        + Select.simpleName(readJobExecutor, rootResource)
                        + "' doesn't allow references to non-aggregated resources."));
            }
        }
    }

    @Override
    public IOrderedSet<IResourcePlacement> getPossibleNewObjectPlacements(
            IReadJobExecutor executor, INode subject, INode predicate, INode type) {
        // An empty immutable set is returned here, not null as in the same-type restriction.
        return ImmutableCollections.emptyOrderedSet();
    }

}
