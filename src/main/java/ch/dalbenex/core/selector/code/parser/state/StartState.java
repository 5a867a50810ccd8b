package ch.dalbenex.core.selector.code.parser.state;

/**
 * Initial parser state: an {@link ExpressionState} whose inner state is a {@link TypeState}.
 */
public class StartState extends ExpressionState {

	public StartState(SelectorParserStateContext context) {
		super(context, new TypeState(context));
	}
}
