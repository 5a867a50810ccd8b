/*
 * Unchecked exception for evaluation failures, built from a reason message, an underlying cause,
 * or both, so callers need not declare it.
 */
package ch.dalbenex.core.selector.typesystem;

public class EvaluationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EvaluationException(final String reason) {
		super(reason);
	}

	public EvaluationException(final Throwable cause) {
		super(cause);
	}

	public EvaluationException(final String message, final Throwable cause) {
		super(message, cause);
	}

}
