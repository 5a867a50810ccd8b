package ch.dalbenex.core.selector.code.parser.state;

/**
 * Parser state after a type. It expects an expression to follow; any further non-empty text makes the parse fail.
 * 
 */
public final class TypeState extends SelectorParserState {

    /**
     * Creates an new instance.
     * 
     * @param context
     *            The shared context of the parser state machine.
     */
    public TypeState(final SelectorParserStateContext context) {
        super(context);
    }

    @Override
    protected IState handleNonEmptyText(final String text) {
        return new FailedState(this, "incomplete expression");
    }

    @Override
    public IState handleExpression(final ISelectorExpression expression) {
        return new OperatorKeywordState(getContext(), expression);
    }
}
