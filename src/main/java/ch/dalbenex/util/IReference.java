package ch.dalbenex.util;

import javax.annotation.CheckForNull;

/**
 * Holds a value (which may be null).
 */
public interface IReference<T> {

	/**
	 * Callers must check the result, since null is a valid held value.
	 */
	@CheckForNull
	T get();
}
