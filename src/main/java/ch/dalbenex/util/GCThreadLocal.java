package ch.dalbenex.util;

import java.lang.ref.SoftReference;
import java.util.function.Supplier;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread local whose computed initial values may be garbage collected (held softly, recomputed with
 * {@link #initialValue()} when cleared). Values given to {@link #set(Object)} are held strongly.
 */
@ThreadSafe
public class GCThreadLocal<T> {

	private final ThreadLocal<Supplier<T>> fValue = new ThreadLocal<Supplier<T>>();

	@CheckForNull
	protected T initialValue() {
		return null;
	}

	@CheckForNull
	public T get() {
		final Supplier<T> holder = fValue.get();
		T value = holder == null ? null : holder.get();
		if (value == null) {
			value = initialValue();
			if (value != null) {
				final SoftReference<T> reference = new SoftReference<T>(value);
				fValue.set(reference::get);
			}
		}
		return value;
	}

	public void set(final T value) {
		fValue.set(() -> value);
	}

	public void remove() {
		fValue.remove();
	}

	/** Sets the value, or removes it when null. */
	public void setOrRemove(@CheckForNull final T value) {
		if (value == null) {
			remove();
		} else {
			set(value);
		}
	}
}
