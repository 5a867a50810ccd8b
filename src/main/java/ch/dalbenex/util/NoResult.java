package ch.dalbenex.util;

import javax.annotation.concurrent.Immutable;

/**
 * The single value of a "void" result type parameter.
 */
@Immutable
public final class NoResult {

	public static final NoResult NO_RESULT = new NoResult();

	private NoResult() {
	}

	@Override
	public String toString() {
		return "NO_RESULT";
	}
}
