/*
 * Binary "else" operator: gives the left operand's nodes, or the right ones when the left is
 * empty. Its type is the last common supertype of both operands' simple types, and placement sets
 * are combined as a union.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;

import javax.annotation.CheckForNull;

public class ElseOperator extends AbstractBinaryOperator {

    public static final String KEYWORD = "else";

    public ElseOperator() {
        super(KEYWORD);
    }

    @Override
    public <V> IEvaluationValue<V> evaluate(IEvaluationValue<V> nodeList1, IEvaluationValue<V> nodeList2) {
        // Both empty gives the shared empty list. Otherwise the left wins if it has any nodes: [x]
        // else [a] gives [x], [] else [a, b] gives [a, b].
        if (nodeList1.isEmpty() && nodeList2.isEmpty()) {
            return IEvaluationValueNonNull.ListValue.empty();
        }
        return new IEvaluationValueNonNull.ListValue<V>((!nodeList1.isEmpty() ? nodeList1 : nodeList2).toNodeList());
    }

    @Override
    @CheckForNull
    protected IType getResultTypeNode(ITypeSystem typeSystem, INode type1, INode type2) {
        ISimpleType simpleType1 = typeSystem.resolveSimpleType(type1);
        ISimpleType simpleType2 = typeSystem.resolveSimpleType(type2);
        // Either branch may supply the result, so the type must cover both operands.
        return OperatorExpression.lastCommonSuperType(simpleType1, simpleType2);
    }

    @Override
    public IOrderedSet<IResourcePlacement.AggregatedPlacement> merge(IOrderedSet<IResourcePlacement.AggregatedPlacement> placements1,
            IOrderedSet<IResourcePlacement.AggregatedPlacement> placements2) {
        // A null side is treated as absent and the other side is returned as it is, which may
        // itself be null.
        if (placements1 == null) {
            return placements2;
        }
        if (placements2 == null) {
            return placements1;
        }
        // A new OrderedSet starts from placements1 and then takes placements2, so placements1
        // entries come first.
        OrderedSet<IResourcePlacement.AggregatedPlacement> result = new OrderedSet<>(placements1);
        result.addAll(placements2);
        return result;
    }
}
