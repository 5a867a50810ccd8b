package ch.dalbenex.util.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread-safe list of listeners. Iteration works on a snapshot, so listeners may be added or removed while
 * notifying.
 */
@ThreadSafe
public class ListenerList<L> implements Iterable<L> {

	private final CopyOnWriteArrayList<L> fListeners = new CopyOnWriteArrayList<L>();

	public ListenerList() {
	}

	/** Adds the listener; the returned handle removes it (once). */
	public IListenerHandle add(final L listener) {
		fListeners.add(listener);
		final AtomicBoolean removed = new AtomicBoolean();
		return () -> {
			if (removed.compareAndSet(false, true)) {
				fListeners.remove(listener);
			}
		};
	}

	@Override
	public Iterator<L> iterator() {
		return fListeners.iterator();
	}

	/** Iterates a snapshot in reverse order of addition. */
	public Iterable<L> getReverseIterable() {
		return () -> {
			final List<L> snapshot = new ArrayList<>(fListeners);
			Collections.reverse(snapshot);
			return snapshot.iterator();
		};
	}

	public boolean isEmpty() {
		return fListeners.isEmpty();
	}

	@Override
	public String toString() {
		return fListeners.toString();
	}
}
