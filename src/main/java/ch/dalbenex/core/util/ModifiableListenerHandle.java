package ch.dalbenex.core.util;

import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckForNull;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

/**
 * A listener handle whose underlying handle can be replaced. Removing it removes the current handle and
 * every handle given later.
 */
@ThreadSafe
public class ModifiableListenerHandle implements IListenerHandle {

	@GuardedBy("this")
	@CheckForNull
	private IListenerHandle fHandle;

	@GuardedBy("this")
	private boolean fRemoved;

	/**
	 * Removes the previous handle and keeps the new one (or removes it at once if this handle is removed).
	 */
	public void replace(final IListenerHandle newHandle) {
		final IListenerHandle oldHandle;
		synchronized (this) {
			if (fRemoved) {
				oldHandle = newHandle;
			} else {
				oldHandle = fHandle;
				fHandle = newHandle;
			}
		}
		if (oldHandle != null) {
			oldHandle.remove();
		}
	}

	@Override
	public void remove() {
		final IListenerHandle oldHandle;
		synchronized (this) {
			fRemoved = true;
			oldHandle = fHandle;
			fHandle = null;
		}
		if (oldHandle != null) {
			oldHandle.remove();
		}
	}
}
