package ch.dalbenex.util;

/**
 * Either a result or a throwable; {@link #getOrThrow()} returns the one or throws the other.
 */
public interface IThrowableResult<R, E extends Throwable> {

	R getOrThrow() throws E;
}
