/*
 * Wraps one code token as a typed expression node. Evaluation hands the code to the context, and
 * accept calls the visitor's overload for this class. The code joins the parent's hash and
 * equality.
 */
package ch.dalbenex.core.selector.code.parser.expression;

import ch.dalbenex.core.selector.token.ICode;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

/**
 * A leaf of a selector expression: the code of one variable block. Counterpart of {@link OperatorExpression}.
 */
public class CodeExpression extends AbstractSelectorExpression {
	private final ICode fCode;

	public CodeExpression(final IType type, final ICode code) {
		super(type);
		fCode = code;
	}

	public ICode getCode() {
		return fCode;
	}

	@Override
	public <V> IEvaluationValue<V> evaluate(final IEvaluationContext<V> context) {
		// Evaluation is delegated entirely to the context; this node adds no checks of its own.
		return context.evaluate(fCode);
	}

	@Override
	public void accept(final ISelectorExpressionVisitor visitor) {
		visitor.visit(this);
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + fCode.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The cast below relies on super.equals having already rejected objects of other classes.
		if (!super.equals(obj)) {
			return false;
		}
		return fCode.equals(((CodeExpression) obj).fCode);
	}
}
