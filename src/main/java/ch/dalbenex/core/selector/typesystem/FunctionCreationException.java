/*
 * Signals a failure while creating a function; because it extends WriteJobFailedException,
 * handlers of failed write jobs also catch it, and each constructor only forwards message and
 * cause.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.job.WriteJobFailedException;

public class FunctionCreationException extends WriteJobFailedException {

	private static final long serialVersionUID = -6073757462575193482L;

	public FunctionCreationException(final String message, final Throwable cause) {
		super(message, cause);
	}

	public FunctionCreationException(final String message) {
		super(message);
	}

	public FunctionCreationException(final Throwable cause) {
		super(cause);
	}

}
