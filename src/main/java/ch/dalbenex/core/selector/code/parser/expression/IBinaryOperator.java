/*
 * Contract for the keyword binary operators: apply types two operands, returning null when they do
 * not combine. evaluate combines two evaluated values, and merge combines two placement sets,
 * either of which may be null.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.IOrderedSet;

import javax.annotation.CheckForNull;

public interface IBinaryOperator {

    String getKeyword();

    @CheckForNull
    ISelectorExpression apply(ITypeSystem typeSystem, ISelectorExpression type1, ISelectorExpression type2);

    <V> IEvaluationValue<V> evaluate(IEvaluationValue<V> nodeList1, IEvaluationValue<V> nodeList2);

    @CheckForNull
    IOrderedSet<IResourcePlacement.AggregatedPlacement> merge(@CheckForNull IOrderedSet<IResourcePlacement.AggregatedPlacement> placements1,
            @CheckForNull IOrderedSet<IResourcePlacement.AggregatedPlacement> placements2);

}
