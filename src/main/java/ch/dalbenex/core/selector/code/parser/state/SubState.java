/*
 * State that wraps a sub-state and forwards both input kinds to it. It then lets createSubState
 * decide what replaces this state, such as a re-wrapped sub-state or a finished result.
 */
package ch.dalbenex.core.selector.code.parser.state;

public abstract class SubState extends SelectorParserState {
	private final IState fSubState;

	protected SubState(SelectorParserStateContext context, IState subState) {
		super(context);
		fSubState = subState;
	}

	@Override
	public IState handleExpression(ISelectorExpression expression) {
		final IState nextSubState = fSubState.handleExpression(expression);
		return createSubState(nextSubState);
	}

	@Override
	protected IState handleNonEmptyText(String text) {
		final IState nextSubState = fSubState.handleText(text);
		return createSubState(nextSubState);
	}

	/**
	 * Receives the sub-state's successor, which may be failed or final, and returns the state that
	 * replaces this one.
	 */
	protected abstract IState createSubState(IState nextSubState);

}
