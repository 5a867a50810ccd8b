/*
 * Mutable, unsynchronized holder of a nullable value, created through the static factories; get
 * and set read and write its single field directly.
 */
package ch.dalbenex.util;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * A mutable holder of a value.
 */
@NotThreadSafe
public class Reference<T> implements IReference<T> {

	@CheckForNull
	private T fValue;

	/**
	 * Protected so that subclasses can call it; other code uses create, where create() is the same
	 * as create(null).
	 */
	protected Reference(@CheckForNull final T value) {
		fValue = value;
	}

	public static <T> Reference<T> create() {
		return new Reference<T>(null);
	}

	public static <T> Reference<T> create(@CheckForNull final T value) {
		return new Reference<T>(value);
	}

	@Override
	@CheckForNull
	public T get() {
		return fValue;
	}

	public void set(@CheckForNull final T value) {
		fValue = value;
	}

	@Override
	public String toString() {
		return "Reference(" + fValue + ")";
	}
}
