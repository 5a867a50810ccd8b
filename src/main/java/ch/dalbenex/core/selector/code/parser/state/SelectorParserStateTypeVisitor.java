/*
 * Visitor over text container elements that routes both variables and plain text to the parser's
 * getNextState, each time from the same captured state. It returns the resulting state, so one
 * visitor serves exactly one parsing step.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.util.ITextContainerTypeVisitor;
import ch.dalbenex.core.selector.element.IText;
import ch.dalbenex.core.selector.element.IVariable;

public class SelectorParserStateTypeVisitor implements ITextContainerTypeVisitor<IState> {
	protected final SelectorParser fParser;
	/**
	 * State the step starts from; it is fixed, so a new visitor is needed for each element.
	 */
	protected final IState fState;

	public SelectorParserStateTypeVisitor(SelectorParser parser, IState state) {
		this.fParser = parser;
		this.fState = state;
	}

	@Override
	public IState visit(final IVariable element) {
		return fParser.getNextState(fState, element);
	}
	
	@Override
	public IState visit(final IText element) {
		return fParser.getNextState(fState, element);
	}
}
