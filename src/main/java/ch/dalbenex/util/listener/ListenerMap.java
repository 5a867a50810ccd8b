package ch.dalbenex.util.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.concurrent.ThreadSafe;

/**
 * Thread-safe listener lists by key. The iterables returned are live views; each iteration works on a snapshot.
 */
@ThreadSafe
public class ListenerMap<K, L> {

	private final ConcurrentHashMap<K, ListenerList<L>> fListeners = new ConcurrentHashMap<K, ListenerList<L>>();

	public ListenerMap() {
	}

	public IListenerHandle add(final K key, final L listener) {
		final IListenerHandle handle;
		synchronized (fListeners) {
			handle = fListeners.computeIfAbsent(key, k -> new ListenerList<L>()).add(listener);
		}
		return () -> {
			synchronized (fListeners) {
				handle.remove();
				final ListenerList<L> list = fListeners.get(key);
				if (list != null && list.isEmpty()) {
					fListeners.remove(key);
				}
			}
		};
	}

	/** The listeners of the key (empty if none). */
	public Iterable<L> getListeners(final K key) {
		return () -> {
			final ListenerList<L> list = fListeners.get(key);
			return list == null ? Collections.<L> emptyIterator() : list.iterator();
		};
	}

	/** The listeners of all keys. */
	public Iterable<L> getAllListeners() {
		return () -> {
			final List<L> all = new ArrayList<L>();
			for (final ListenerList<L> list : fListeners.values()) {
				for (final L listener : list) {
					all.add(listener);
				}
			}
			return all.iterator();
		};
	}
}
