/*
 * Parser state that expects either a parsed expression or an opening round bracket. Text starting
 * with "(" opens a bracket level, and a handed-in expression moves on to expecting an operator
 * keyword.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.util.character.StringUtil;

public class ExpressionState extends SelectorParserState {
	private final IState fInnerState;

	public ExpressionState(SelectorParserStateContext context, IState innerState) {
		super(context);
		this.fInnerState = innerState;
	}

	@Override
	public IState handleNonEmptyText(String text) {
		// Leading whitespace is dropped, so " (x" opens a bracket just like "(x".
		final String trimedStart = StringUtil.trimStart(text);
		if (trimedStart.startsWith("(")) {
			// The bracket wraps a fresh ExpressionState, and the text after "(" is fed into it at
			// once.
			return createRoundBracketExpressionState()
					.handleText(trimedStart.substring(1));
		}
		return new FailedState(this, "expected variable or '('");
	}

	private RoundBracketExpressionState createRoundBracketExpressionState() {
		return new RoundBracketExpressionState(getContext(), new ExpressionState(getContext(), fInnerState));
	}

	/**
	 * An already parsed operand is complete, so the next input must be a binary operator keyword.
	 */
	@Override
	public IState handleExpression(ISelectorExpression expression) {
		return new OperatorKeywordState(getContext(), expression);
	}
}
