/*
 * Binary "intersect" operator: keeps the left operand's nodes that also appear in the right one.
 * Matching counts occurrences, so each right node matches at most one left node, and the result
 * keeps left order. Small cases take shortcuts, and large right operands use a multiset probe
 * instead of a list probe. Its type is the more restrictive of the two simple types, and placement
 * sets are intersected in order.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IBag;
import ch.dalbenex.util.collection.IFastContainment;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.MultiSet;

import java.util.List;

import javax.annotation.CheckForNull;

public class IntersectOperator extends AbstractBinaryOperator {

    public static final String KEYWORD = "intersect";

    public IntersectOperator() {
        super(KEYWORD);
    }

    @Override
    @CheckForNull
    protected IType getResultTypeNode(ITypeSystem typeSystem, INode type1, INode type2) {
        ISimpleType type1Simple = typeSystem.resolveSimpleType(type1);
        ISimpleType type2Simple = typeSystem.resolveSimpleType(type2);
        // The result can only contain nodes valid for both sides, so the narrower type is taken.
        return OperatorExpression.mostRestrictiveType(type1Simple, type2Simple);
    }

    private static <T, C extends IFastContainment<T> & IBag<T>, R extends FastList<T>> R intersect(C list1, C list2, R resultSet) {
        // those are contains() operations in the bag
        if (list1.size() == 1) {
            if (list2.contains(list1.getFirst())) {
                resultSet.add(list1.getFirst());
            }
            return resultSet;
        }
        if (list2.size() == 1) {
            // A single right node absent from the left ends with an empty result at once; if
            // present, the list probe still runs so only one matching left occurrence is kept.
            if (!list1.contains(list2.getFirst())) {
                return resultSet;
            }
            return intersectList(list1, list2, resultSet);
        }
        // Right operands over 10000 elements use the multiset probe; smaller ones use the list
        // probe.
        return list2.size() > 10000 ? intersectMultiSet(list1, list2, resultSet) : intersectList(list1, list2, resultSet);
    }

    private static <T, R extends FastList<T>> R intersectMultiSet(IBag<T> list1, IBag<T> list2, R resultSet) {
        // Each match removes one occurrence from the probe, so [a, a, b] intersect [a, c] gives
        // [a]: the second a finds no a left and is skipped.
        MultiSet<T> probe = new MultiSet<>(list2);
        for (T current : list1) {
            // A return of -1 means the node was not in the probe, so it is skipped.
            if (probe.remove(current) == -1) {
                continue;
            }
            resultSet.add(current);
        }
        return resultSet;
    }

    private static <T, R extends FastList<T>> R intersectList(IBag<T> list1, IBag<T> list2, R resultSet) {
        List<T> probe = CollectionUtil.asList(list2);
        for (T current : list1) {
            // List.remove(Object) takes out the first equal element and reports whether it found
            // one, giving the same counting as the multiset version.
            if (!probe.remove(current)) {
                continue;
            }
            resultSet.add(current);
        }
        return resultSet;
    }

    @Override
    public <V> IEvaluationValue<V> evaluate(IEvaluationValue<V> nodeList1, IEvaluationValue<V> nodeList2) {
        // Either side empty gives the empty list without building a probe.
        if (nodeList1.isEmpty() || nodeList2.isEmpty()) {
            return IEvaluationValueNonNull.ListValue.empty();
        }
        return new IEvaluationValueNonNull.ListValue<V>(intersect(nodeList1.toNodeList(), nodeList2.toNodeList(), new FastList<V>()));
    }

    @Override
    public IOrderedSet<IResourcePlacement.AggregatedPlacement> merge(IOrderedSet<IResourcePlacement.AggregatedPlacement> placements1,
            IOrderedSet<IResourcePlacement.AggregatedPlacement> placements2) {
        // A null side is treated as absent, so the other side is returned as it is rather than an
        // empty result.
        if (placements1 == null) {
            return placements2;
        }
        if (placements2 == null) {
            return placements1;
        }
        // Both present: an ordered intersection of the two placement sets.
        return CollectionUtil.intersectOrdered(placements1, placements2);
    }

}
