package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.core.selector.code.parser.expression.CodeExpression;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.OperatorExpression;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

/**
 * Parsed selector expression with a resolved type. It can be evaluated against a context that is
 * generic over the node value type V. The visitor lets callers tell code expressions from operator
 * expressions by double dispatch, without casts.
 */
public interface ISelectorExpression {
	IType getType();

	<V> IEvaluationValue<V> evaluate(IEvaluationContext<V> context) throws EvaluationException;

	/**
	 * Implementations call the visit overload that matches their own class.
	 */
	void accept(ISelectorExpressionVisitor visitor);

	interface ISelectorExpressionVisitor {
		void visit(CodeExpression codeExpression);

		void visit(OperatorExpression operatorExpression);
	}
}
