/*
 * Successful IThrowableResult holding a possibly null value; getOrThrow returns that value and
 * never throws. Equality and hash code follow the held value.
 */
package ch.dalbenex.util;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.Immutable;

/**
 * A successful result: {@link #getOrThrow()} returns the value.
 */
@Immutable
public final class ExecutionResult<R, E extends Throwable> implements IThrowableResult<R, E> {

	@CheckForNull
	private final R fResult;

	private ExecutionResult(@CheckForNull final R result) {
		fResult = result;
	}

	/**
	 * Returns the interface type, so callers handle it the same way as the result of
	 * ThrowableResult.create.
	 */
	public static <R, E extends Throwable> IThrowableResult<R, E> create(@CheckForNull final R result) {
		return new ExecutionResult<R, E>(result);
	}

	@Override
	public R getOrThrow() {
		return fResult;
	}

	@Override
	public boolean equals(final Object obj) {
		// Two successes holding null are equal, and a ThrowableResult never equals one.
		return obj instanceof ExecutionResult && ObjectUtil.objectEquals(fResult, ((ExecutionResult<?, ?>) obj).fResult);
	}

	@Override
	public int hashCode() {
		return ObjectUtil.getHashCode(fResult);
	}

	@Override
	public String toString() {
		return "ExecutionResult(" + fResult + ")";
	}
}
