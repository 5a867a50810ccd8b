/*
 * Terminal error state that absorbs all further input by returning itself. It reports failure and
 * has no final state. It keeps the state that preceded the error, and its toString gives the error
 * message.
 */
package ch.dalbenex.core.selector.code.parser.state;

import javax.annotation.CheckForNull;

public class FailedState implements IState {
	/**
	 * State in which the input first failed, kept so callers can inspect where parsing stopped.
	 */
	private final IState fLastSuccessful;
	private final String fErrorMessage;

	public FailedState(IState lastSuccessful, String errorMessage) {
		this.fLastSuccessful = lastSuccessful;
		this.fErrorMessage = errorMessage;
	}

	@Override
	public boolean failed() {
		return true;
	}

	@CheckForNull
	@Override
	public OperatorKeywordState toFinalState() {
		return null;
	}

	@Override
	public IState handleText(String text) {
		return this;
	}

	@Override
	public IState handleExpression(ISelectorExpression expression) {
		return this;
	}

	public IState getLastSuccessful() {
		return fLastSuccessful;
	}

	@Override
	public String toString() {
		return fErrorMessage;
	}
}
