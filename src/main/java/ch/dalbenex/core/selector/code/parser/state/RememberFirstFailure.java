package ch.dalbenex.core.selector.code.parser.state;

import javax.annotation.CheckForNull;

/**
 * {@link RememberFirstFailure} remembers the first failure. Used by {@link RoundBracketExpressionState}: reporting the
 * first failure instead of one at a later state gives a better failure message.
 */
public class RememberFirstFailure implements IState {

	private final IState fInnerState;
	private final IState fFailureState;

	public RememberFirstFailure(IState innerState, IState failureState) {
		this.fInnerState = innerState;
		this.fFailureState = failureState;
	}

	@Override
	public IState handleExpression(ISelectorExpression expression) {
		final IState nextState = fInnerState.handleExpression(expression);
		if (nextState.failed()) {
			return fFailureState;
		}
		return nextState;
	}

	@Override
	public IState handleText(String text) {
		final IState nextState = fInnerState.handleText(text);
		if (nextState.failed()) {
			return fFailureState;
		}
		return nextState;
	}

	@Override
	public boolean failed() {
		return false;
	}

	@Override
	@CheckForNull
	public OperatorKeywordState toFinalState() {
		return fInnerState.toFinalState();
	}
}
