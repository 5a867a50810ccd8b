/*
 * Computes the nodes that every IDecoratingRelationAspect declared for a relation predicate allows
 * as decoratable for one resource. It fetches the declared aspect implementations for the
 * predicate, instantiates each through Select.aspect, and asks each for its node set given the
 * resource and the declaring resource. The sets are intersected, so a node must be accepted by
 * every aspect that resolves. isPermanent is overridden to return true. Equality and hashing use
 * the relation and the resource.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IDecoratingRelationAspect;
import ch.dalbenex.core.model.aspects.impl.SelectOverridableResourceAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

public class SelectDecoratableNodes extends ReadJobNonNull<INodeSet> {

    private final INode fRelation;

    private final INode fResource;

    public SelectDecoratableNodes(final INode relation, final INode resource) {
        super(true);
        fRelation = relation;
        fResource = resource;
    }

    @Override
    public boolean isPermanent() {
        return true;
    }

    @Override
    protected INodeSet doExecuteOn(final ISelectable selectable) {
        // Stays null until the first aspect contributes, which separates "no aspect yet" from "an
        // empty intersection".
        INodeSet result = null;
        final IImmutableOrderedSet<SelectSingleResourceAspectImpl.DeclaredAspectImpl> aspectImpls =
                selectable.execute(SelectOverridableResourceAspectImpl.allForPredicate(
                        fRelation, IDecoratingRelationAspect.class));
        for (final SelectSingleResourceAspectImpl.DeclaredAspectImpl aspectImpl : aspectImpls) {
            final IDecoratingRelationAspect aspect =
                    Select.aspect(selectable, IDecoratingRelationAspect.class,
                            aspectImpl.getPackagedAspectImpl());
            // An implementation that cannot be instantiated is skipped and does not narrow the
            // result.
            if (aspect == null) {
                continue;
            }
            final INodeSet nodes =
                    aspect.getDecoratableNodes(selectable, fResource,
                            aspectImpl.getDeclaringResource());
            // The first contributing set seeds the result and later sets are intersected with it.
            // For example, {a,b,c} and then {b,c,d} leave {b,c}.
            if (result == null) {
                result = nodes;
            }
            else {
                result = NodeSet.intersect(nodes, result);
            }
        }
        // When no aspect resolves, or none is declared, the result is the empty set rather than
        // null.
        return result != null ? result : NodeSet.EMPTY_SET;
    }

    @Override
    protected int calculateHashCode() {
        final int prime = 31;
        int result = getClass().hashCode();
        result = prime * result + fResource.hashCode();
        result = prime * result + fRelation.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || !getClass().equals(obj.getClass())) {
            return false;
        }
        final SelectDecoratableNodes other = (SelectDecoratableNodes) obj;
        if (!fRelation.equals(other.fRelation) || !fResource.equals(other.fResource)) {
            return false;
        }
        return true;
    }
}
