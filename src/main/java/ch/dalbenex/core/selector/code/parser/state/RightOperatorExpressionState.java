/*
 * Parses the right operand of a binary operator and combines it with the stored left operand. It
 * starts from a fresh ExpressionState over a TypeState and re-wraps itself around each step of
 * that sub-state. Once the sub-state reaches its final state, the operator is applied, and parsing
 * returns to an OperatorKeywordState. As a result, "a union b except c" groups as (a union b)
 * except c.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.core.selector.code.parser.expression.IBinaryOperator;

public class RightOperatorExpressionState extends SubState {
	private final ISelectorExpression fLeftTypeExpession;
	private final IBinaryOperator fOperator;

	public RightOperatorExpressionState(SelectorParserStateContext context, ISelectorExpression leftTypeExpession, IBinaryOperator operator) {
		this(context, leftTypeExpession, operator, new ExpressionState(context, new TypeState(context)));
	}

	protected RightOperatorExpressionState(SelectorParserStateContext context, ISelectorExpression leftTypeExpession, IBinaryOperator operator,
			IState subState) {
		super(context, subState);
		this.fLeftTypeExpession = leftTypeExpession;
		this.fOperator = operator;
	}

	@Override
	protected IState createSubState(IState nextSubState) {
		// A non-null final state means the right operand is complete.
		final OperatorKeywordState state = nextSubState.toFinalState();
		if (state == null) {
			// Right operand is still incomplete, so the same left operand and operator are kept
			// around the advanced sub-state.
			return new RightOperatorExpressionState(getContext(), fLeftTypeExpession, fOperator, nextSubState);
		}
		// Operator builds the combined expression through the type system and returns null when it
		// cannot type the pair.
		final ISelectorExpression resultTypeExpression = fOperator.apply(getMetaModel(), fLeftTypeExpession, state.getExpression());
		if (resultTypeExpression == null) {
			return new FailedState(this, "operator unapplicable");
		}
		// The combined expression becomes the new left operand for any further operator keyword.
		return new OperatorKeywordState(getContext(), resultTypeExpression);
	}
}
