package ch.dalbenex.util;

/**
 * Thrown when an assertion of {@link Assert} is violated.
 */
public class AssertionFailure extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AssertionFailure(final String message) {
		super(message);
	}

	public AssertionFailure(final String message, final Throwable cause) {
		super(message, cause);
	}

	public AssertionFailure(final Throwable cause) {
		super(cause);
	}
}
