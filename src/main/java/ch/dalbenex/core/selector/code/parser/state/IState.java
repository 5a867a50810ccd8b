/*
 * Parser state. Each input returns the next state, and a non-null final state marks a place where
 * parsing may end.
 */
package ch.dalbenex.core.selector.code.parser.state;

import javax.annotation.CheckForNull;

public interface IState {

	IState handleExpression(ISelectorExpression expression);

	IState handleText(String text);

	boolean failed();

	@CheckForNull
	OperatorKeywordState toFinalState();
}
