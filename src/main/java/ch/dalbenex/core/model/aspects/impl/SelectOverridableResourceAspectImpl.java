/*
 * Static factories build selectors that look up an implementation of an aspect interface for a
 * literal range, a class, a predicate or a resource type, resolved with the Override merge
 * strategy. Each factory's anonymous subclass decides which resources declare the implementation
 * and in which order their statements are iterated. The 'all' variants return
 * SelectAllResourceAspectImpls set up the same way, reporting Override as the expected merge
 * strategy. The constructor is private, so instances exist only through these factories.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.select.SelectAllResourceAspectImpls;
import ch.dalbenex.core.select.SelectSingleResourceAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;

public abstract class SelectOverridableResourceAspectImpl<T>
        extends
            SelectSingleResourceAspectImpl<T> {

    /**
     * This one merge strategy is used both by doExecuteOn and by the getExpectedMergeStrategy of
     * each 'all' factory.
     */
    private static final Resource ASPECT_MERGE_STRATEGY = CorePackage.AspectMergeStrategy_Override;

    /**
     * Private, so that instances are created only as the anonymous subclasses below, each
     * supplying getDeclaringResources and createAspectImplIterator.
     */
    private SelectOverridableResourceAspectImpl(final INode resource,
            final Class<T> aspectInterface, final boolean forInstance) {
        super(resource, aspectInterface, forInstance);
    }

    public static <T> SelectOverridableResourceAspectImpl<T> forLiteral(final INode literalRange,
            final Class<T> aspectInterface) {
        // The declaring set holds only the node passed in, and statements are walked with the
        // set's forward iterator, which is the same behavior as onResource.
        return new SelectOverridableResourceAspectImpl<T>(literalRange, aspectInterface, false) {

            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode resource) {
                return new SingleNodeSet(resource);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.iterator();
            }

        };
    }

    public static <T> SelectOverridableResourceAspectImpl<T> forClass(final INode clazz,
            final Class<T> aspectInterface) {
        // Delegates to onResource, whose declaring set holds only the node it is given, whereas
        // forResourcesOfType goes through Select.superclasses.
        return onResource(clazz, aspectInterface);
    }

    public static <T> SelectOverridableResourceAspectImpl<T> onResource(final INode resource,
            final Class<T> aspectInterface) {
        return new SelectOverridableResourceAspectImpl<T>(resource, aspectInterface, false) {

            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode resource) {
                return new SingleNodeSet(resource);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.iterator();
            }

        };
    }

    public static <T> SelectOverridableResourceAspectImpl<T> forPredicate(final INode predicate,
            final Class<T> aspectInterface) {
        return new SelectOverridableResourceAspectImpl<T>(predicate, aspectInterface, false) {
            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode predicate) {
                // This parameter shadows the factory's predicate argument, so the super relations
                // of whichever node is passed in become the declaring resources.
                return Select.superRelations(selectable, predicate);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.iterator();
            }
        };
    }

    public static <T> SelectAllResourceAspectImpls<T> allForPredicate(final INode predicate,
            final Class<T> aspectInterface) {
        // Uses the same declaring resources and order as forPredicate, but is built on
        // SelectAllResourceAspectImpls with Override as the expected merge strategy.
        return new SelectAllResourceAspectImpls<T>(predicate, aspectInterface, false) {

            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode predicate) {
                return Select.superRelations(selectable, predicate);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.iterator();
            }

            @Override
            protected @CheckForNull INode getExpectedMergeStrategy() {
                return SelectOverridableResourceAspectImpl.ASPECT_MERGE_STRATEGY;
            }

        };
    }

    public static <T> SelectAllResourceAspectImpls<T> allForLiteralRange(final INode literalRange,
            final Class<T> aspectInterface) {
        return new SelectAllResourceAspectImpls<T>(literalRange, aspectInterface, false) {

            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode predicate) {
                // The declaring set comes from Select.extendedResources, not from a single node as
                // in forLiteral.
                return Select.extendedResources(selectable, predicate);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.iterator();
            }

            @Override
            protected @CheckForNull INode getExpectedMergeStrategy() {
                return SelectOverridableResourceAspectImpl.ASPECT_MERGE_STRATEGY;
            }

        };
    }

    public static <T> SelectOverridableResourceAspectImpl<T> forResource(
            final IReadJobExecutor executor, final INode resource, final Class<T> aspectInterface) {
        // Works through the resource's shallow type, so two resources of the same type get the
        // same lookup.
        return forResourcesOfType(Select.shallowType(executor, resource), aspectInterface);
    }

    public static <T> SelectAllResourceAspectImpls<T> allForResource(
            final IReadJobExecutor executor, final INode resource, final Class<T> aspectInterface) {
        return allForResourcesOfType(Select.shallowType(executor, resource), aspectInterface);
    }

    public static <T> SelectOverridableResourceAspectImpl<T> forResourcesOfType(
            final INode clazz, final Class<T> aspectInterface) {
        // Unlike the literal, resource and predicate factories, this one passes true for
        // forInstance, takes its declaring resources from Select.superclasses and uses the set's
        // reverse iterator rather than the forward one.
        return new SelectOverridableResourceAspectImpl<T>(clazz, aspectInterface, true) {

            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode clazz) {
                return Select.superclasses(selectable, clazz);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.reverseIterator();
            }

        };
    }

    public static <T> SelectAllResourceAspectImpls<T> allForResourcesOfType(final INode clazz,
            final Class<T> aspectInterface) {
        // Mirrors forResourcesOfType for the 'all' variant, with forInstance true, superclasses,
        // the reverse iterator and Override expected.
        return new SelectAllResourceAspectImpls<T>(clazz, aspectInterface, true) {

            @Override
            protected INodeSet getDeclaringResources(final ISelectable selectable,
                    final INode clazz) {

                return Select.superclasses(selectable, clazz);
            }

            @Override
            protected Iterator<Statement> createAspectImplIterator(final IStatementSet aspectImpls) {
                return aspectImpls.reverseIterator();
            }

            @Override
            protected @CheckForNull INode getExpectedMergeStrategy() {
                return SelectOverridableResourceAspectImpl.ASPECT_MERGE_STRATEGY;
            }

        };
    }

    @Override
    protected @CheckForNull SelectSingleResourceAspectImpl.DeclaredAspectImpl doExecuteOn(
            final ISelectable selectable) {
        // Each single-result selector from these factories resolves through findAspectImpl with
        // the Override strategy, whatever declaring resources its subclass supplies.
        return findAspectImpl(selectable, ASPECT_MERGE_STRATEGY);
    }

}
