package ch.dalbenex.util;

/**
 * Handles an object and returns a result.
 */
public interface IObjectHandler<E, R> {

	/**
	 * The object is non-null by the package default; the result is unconstrained.
	 */
	R handleObject(E object);
}
