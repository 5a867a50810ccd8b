/*
 * Runtime exception whose message is the text of the FailedState that stopped parsing.
 */
package ch.dalbenex.core.selector.code.parser;

import ch.dalbenex.core.selector.code.parser.state.FailedState;

public class SelectorParserException extends RuntimeException {

    private static final long serialVersionUID = 5239431732079944798L;

    public SelectorParserException(FailedState state) {
        super(state.toString());
    }

}
