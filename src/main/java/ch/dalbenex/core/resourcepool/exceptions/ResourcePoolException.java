/*
 * Unchecked root of the resource pool's exceptions, so callers need not declare them; each
 * constructor passes its message and cause to RuntimeException unchanged.
 */
package ch.dalbenex.core.resourcepool.exceptions;

/**
 * Base of the resource pool's exceptions; unchecked.
 */
public class ResourcePoolException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ResourcePoolException() {
		super();
	}

	public ResourcePoolException(final String message) {
		super(message);
	}

	public ResourcePoolException(final String message, final Throwable cause) {
		super(message, cause);
	}
}
