/*
 * Builds the value with create on the first get and reuses it after that; double-checked locking
 * lets later reads skip the lock.
 */
package ch.dalbenex.util.cache;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Creates its value on the first {@link #get()}, once.
 */
@ThreadSafe
public abstract class LazyCreated<T> {

	@CheckForNull private volatile T fValue = null;

	protected abstract T create();

	public T get() {
		T value = fValue;
		if (value == null) {
			synchronized (this) {
				// The value is read again under the lock so that a thread which lost the race does
				// not call create a second time.
				value = fValue;
				if (value == null) {
					value = create();
					fValue = value;
				}
			}
		}
		return value;
	}
}
