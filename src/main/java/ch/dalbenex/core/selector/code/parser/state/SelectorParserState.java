/*
 * Base of the non-failing parser states. It shares the context and type system and never reports
 * failure. It is not final unless a subclass overrides toFinalState. handleText ignores
 * whitespace-only input, so subclasses only see text that has at least one non-whitespace
 * character.
 */
package ch.dalbenex.core.selector.code.parser.state;

import ch.dalbenex.core.selector.typesystem.ITypeSystem;

import javax.annotation.CheckForNull;

public abstract class SelectorParserState implements IState {
	private final SelectorParserStateContext fContext;

	public SelectorParserState(SelectorParserStateContext context) {
		this.fContext = context;
	}

	@Override
	public final boolean failed() {
		return false;
	}

	@CheckForNull
	@Override
	public OperatorKeywordState toFinalState() {
		return null;
	}

	protected SelectorParserStateContext getContext() {
		return fContext;
	}

	protected final ITypeSystem getMetaModel() {
		return fContext.getMetaModel();
	}

	@Override
	public final IState handleText(String text) {
		if (text.trim().isEmpty()) {
			// Empty or whitespace-only text leaves the state unchanged, so subclasses need no
			// empty-input checks.
			return this;
		}

		return handleNonEmptyText(text);

	}

	protected abstract IState handleNonEmptyText(String text);
}
