/*
 * Defines the "union" binary operator of the selector language. Evaluation appends the right
 * operand's nodes after the left operand's nodes, and typing resolves both operand types to a
 * shared supertype. Merging placements joins both ordered sets, with the first operand's entries
 * first. The empty and null cases are handled before any copying.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.model.aspects.IResourcePlacement;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;

import javax.annotation.CheckForNull;

public class UnionOperator extends AbstractBinaryOperator {
	public static final String KEYWORD = "union";

	public UnionOperator() {
		super(KEYWORD);
	}

	/**
	 * Both operands empty yields a shared empty list value; otherwise a new list is built from the
	 * left node list, so neither operand's list is appended to.
	 */
	@Override
	public <V> IEvaluationValue<V> evaluate(IEvaluationValue<V> cpvList1, IEvaluationValue<V> cpvList2) {
		if (cpvList1.isEmpty() && cpvList2.isEmpty()) {
			return IEvaluationValueNonNull.ListValue.empty();
		}
		// Left operand's nodes come first, then the right operand's are appended, so order follows
		// operand order.
		final FastList<V> nodeList = new FastList<V>(cpvList1.toNodeList());
		nodeList.addAll(cpvList2.toNodeList());
		return new IEvaluationValueNonNull.ListValue<V>(nodeList);
	}

	@Override
	@CheckForNull
	protected IType getResultTypeNode(ITypeSystem typeSystem, INode aType1, INode aType2) {
		final ISimpleType simpleType1 = typeSystem.resolveSimpleType(aType1);
		final ISimpleType simpleType2 = typeSystem.resolveSimpleType(aType2);

		return OperatorExpression.lastCommonSuperType(simpleType1, simpleType2);
	}

	@Override
	public IOrderedSet<IResourcePlacement.AggregatedPlacement> merge(
			final IOrderedSet<IResourcePlacement.AggregatedPlacement> placements1,
			final IOrderedSet<IResourcePlacement.AggregatedPlacement> placements2) {
		// A null side means nothing to merge, so the other argument is returned as is; two nulls
		// give null.
		if (placements1 == null) {
			return placements2;
		} else if (placements2 == null) {
			return placements1;
		}
		
		// Copies placements1 so neither argument set is modified by the addAll below.
		final OrderedSet<IResourcePlacement.AggregatedPlacement> result = new OrderedSet<>(placements1);
		result.addAll(placements2);
		return result;
	}
}
