/*
 * Binary "except" operator: keeps the left operand's nodes after removing those found in the
 * right. Its result type is the left operand's type unchanged, and placement sets are subtracted
 * the same way.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;

import javax.annotation.CheckForNull;

public class ExceptOperator extends AbstractBinaryOperator {

    public static final String KEYWORD = "except";

    public ExceptOperator() {
        super(KEYWORD);
    }

    @Override
    public <V> IEvaluationValue<V> evaluate(IEvaluationValue<V> nodeList1, IEvaluationValue<V> nodeList2) {
        // An empty left side gives empty regardless of the right.
        if (nodeList1.isEmpty()) {
            return IEvaluationValueNonNull.ListValue.empty();
        }
        // Works on a new FastList built from the left nodes; each right node is removed from it,
        // so [a, b, c] except [b] gives [a, c] in left order.
        FastList<V> nodeList = new FastList<>(nodeList1.toNodeList());
        for (V node : nodeList2.toNodeList()) {
            nodeList.remove(node);
        }
        return new IEvaluationValueNonNull.ListValue<>(nodeList);
    }

    @Override
    protected IType getResultType(ITypeSystem typeSystem, ISelectorExpression typeExpression1, ISelectorExpression typeExpression2) {
        // Overrides the base rule so the full left type is kept rather than rebuilt from type
        // nodes; the right operand never affects the type.
        return typeExpression1.getType();
    }

    @Override
    protected IType getResultTypeNode(ITypeSystem typeSystem, INode type1, INode type2) {
        // Resolves from the left node alone, in line with getResultType.
        return typeSystem.resolveSimpleType(type1);
    }

    @Override
    @CheckForNull
    public IOrderedSet<IResourcePlacement.AggregatedPlacement> merge(@CheckForNull IOrderedSet<IResourcePlacement.AggregatedPlacement> placements1,
            @CheckForNull IOrderedSet<IResourcePlacement.AggregatedPlacement> placements2) {
        // Nothing on the left means nothing to subtract from, so the result is null; a null right
        // side removes nothing and the left comes back as it is.
        if (placements1 == null) {
            return null;
        }
        if (placements2 == null) {
            return placements1;
        }
        // Left placements minus the right ones, built in a new OrderedSet.
        OrderedSet<IResourcePlacement.AggregatedPlacement> result = new OrderedSet<>(placements1);
        result.removeAll(placements2);
        return result;
    }

}
