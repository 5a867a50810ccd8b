/*
 * Handles every I/O failure by wrapping it in a RuntimeException, so it never returns a
 * Resolution.
 */
package ch.dalbenex.core.resourcestore;

import java.io.IOException;

public class ThrowingExceptionHandler implements IExceptionHandler {

	@Override
	public Resolution handleException(final IOException exception) {
		throw new RuntimeException(exception);
	}
}
