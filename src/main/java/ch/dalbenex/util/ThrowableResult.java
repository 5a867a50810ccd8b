/*
 * Failed IThrowableResult: getOrThrow throws the stored throwable every time it is called and
 * never returns a value.
 */
package ch.dalbenex.util;

import javax.annotation.concurrent.Immutable;

/**
 * A failed result: {@link #getOrThrow()} throws the throwable.
 */
@Immutable
public final class ThrowableResult<R, E extends Throwable> implements IThrowableResult<R, E> {

	private final E fThrowable;

	private ThrowableResult(final E throwable) {
		fThrowable = throwable;
	}

	public static <R, E extends Throwable> IThrowableResult<R, E> create(final E throwable) {
		return new ThrowableResult<R, E>(throwable);
	}

	@Override
	public R getOrThrow() throws E {
		// Throws the same stored instance on each call rather than creating a new one.
		throw fThrowable;
	}

	@Override
	public String toString() {
		return "ThrowableResult(" + fThrowable + ")";
	}
}
