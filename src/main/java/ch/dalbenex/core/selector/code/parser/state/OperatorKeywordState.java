/*
 * Holds a complete left-hand expression and expects a binary operator keyword next. A known
 * keyword hands the expression and operator to a RightOperatorExpressionState, which parses the
 * right operand. It is the one shown state that returns itself from toFinalState, so input may end
 * after any complete expression.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.core.selector.code.parser.expression.IBinaryOperator;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

public class OperatorKeywordState extends SelectorParserState {
	private final ISelectorExpression fTypeExpression;

	public OperatorKeywordState(SelectorParserStateContext context, ISelectorExpression typeExpression) {
		super(context);
		this.fTypeExpression = typeExpression;
	}

	@Override
	public IState handleNonEmptyText(String text) {
		final String trimStart = StringUtil.trimStart(text);
		// nextWord is the end index of the keyword within the trimmed text; trim() then removes
		// trailing whitespace from the keyword.
		final int nextWord = StringUtil.findNextWord(trimStart, 1, false);
		final String keyword = trimStart.substring(0, nextWord).trim();
		// Lookup is by exact string, so the keyword must match an operator's registered keyword
		// exactly.
		final IBinaryOperator operator = getContext().getBinaryOperatorMap().get(keyword);
		if (operator == null) {
			return new FailedState(this, "expected a keyword, but found '" + text + "'");
		}
		final RightOperatorExpressionState operatorState = new RightOperatorExpressionState(getContext(), fTypeExpression, operator);
		// If the keyword used up all the text, the right operand arrives with later input.
		if (nextWord == trimStart.length()) {
			return operatorState;
		}
		// Any text after the keyword is passed straight on to the right operand.
		return operatorState.handleText(trimStart.substring(nextWord));
	}

	@Override
	public IState handleExpression(ISelectorExpression expression) {
		// Two operands in a row without an operator are rejected, naming the unexpected operand's
		// type.
		return new FailedState(this, "expected a keyword, but found " + expression.getType().getName());
	}

	@Override
	@CheckForNull
	public OperatorKeywordState toFinalState() {
		return this;
	}

	public ISelectorExpression getExpression() {
		return fTypeExpression;
	}
}
