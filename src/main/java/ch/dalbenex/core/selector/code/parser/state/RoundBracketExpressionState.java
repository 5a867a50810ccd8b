/*
 * Bracket level wrapping an inner state, which it re-wraps after each successful step. The closing
 * ")" is recognised only when the inner state rejects the text. In that case the text after the
 * bracket is stored in the shared context and the bracket level ends.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.util.character.StringUtil;

public class RoundBracketExpressionState extends SelectorParserState {
	private final IState fInnerState;

	public RoundBracketExpressionState(SelectorParserStateContext context, IState innerState) {
		super(context);
		this.fInnerState = innerState;
	}

	@Override
	protected IState handleNonEmptyText(String text) {
		final IState nextState = fInnerState.handleText(text);
		// A failure that does not begin with ")" is a genuine syntax error and is returned
		// unchanged.
		if (nextState.failed()) {
			final String trimStart = StringUtil.trimStart(text);
			if (!trimStart.startsWith(")")) {
				return nextState;
			}
			// Only the text after ")" is stored, in the context's single slot, for the caller to
			// pick up.
			getContext().pushRemaingText(trimStart.substring(1));
			// first inner state failure error message is the best failure message
			return new RememberFirstFailure(fInnerState, nextState);
		}
		return new RoundBracketExpressionState(getContext(), nextState);
	}

	@Override
	public IState handleExpression(ISelectorExpression expression) {
		// Expressions go straight to the inner state, so a failure there also ends this bracket
		// level.
		final IState nextState = fInnerState.handleExpression(expression);
		if (nextState.failed()) {
			return nextState;
		}
		return new RoundBracketExpressionState(getContext(), nextState);
	}
}
