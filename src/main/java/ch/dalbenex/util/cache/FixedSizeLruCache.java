package ch.dalbenex.util.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A cache holding at most maxSize entries, evicting the least recently used one. Evicted and cleared values are
 * passed to {@link #disposeValue(Object)} (outside the lock), values removed by {@link #remove(Object, Object)} are not.
 */
@ThreadSafe
public class FixedSizeLruCache<K, V> implements IConcurrentCache<K, V> {

	private final int fMaxSize;

	/** In insertion order; an entry that is used is re-inserted at the end. */
	@GuardedBy("fEntries") private final LinkedHashMap<K, V> fEntries = new LinkedHashMap<>();

	public FixedSizeLruCache(final int maxSize) {
		fMaxSize = maxSize;
	}

	/** Called for evicted and cleared values. */
	protected void disposeValue(final V value) {
		// nothing by default
	}

	@Override
	@CheckForNull
	public V lookUp(final K key) {
		synchronized (fEntries) {
			final V value = fEntries.remove(key);
			if (value != null) {
				fEntries.put(key, value);
			}
			return value;
		}
	}

	@Override
	@CheckForNull
	public V lookUpNoMove(final K key) {
		synchronized (fEntries) {
			return fEntries.get(key);
		}
	}

	@Override
	public boolean putIfAbsent(final K key, final V value) {
		if (fMaxSize <= 0) {
			return false;
		}
		final List<V> evicted = new ArrayList<>(1);
		synchronized (fEntries) {
			if (fEntries.containsKey(key)) {
				return false;
			}
			fEntries.put(key, value);
			final Iterator<V> itEldest = fEntries.values().iterator();
			while (fEntries.size() > fMaxSize) {
				evicted.add(itEldest.next());
				itEldest.remove();
			}
		}
		disposeValues(evicted);
		return true;
	}

	@Override
	public boolean remove(final K key, final V value) {
		synchronized (fEntries) {
			return fEntries.remove(key, value);
		}
	}

	@Override
	public void clear() {
		final List<V> values;
		synchronized (fEntries) {
			values = new ArrayList<>(fEntries.values());
			fEntries.clear();
		}
		disposeValues(values);
	}

	/** Called for the evicted values of one put and for the values of a clear; passes each to {@link #disposeValue(Object)}. */
	protected void disposeValues(final Iterable<V> values) {
		for (final V value : values) {
			disposeValue(value);
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized (fEntries) {
			return fEntries.isEmpty();
		}
	}

	@Override
	public int size() {
		synchronized (fEntries) {
			return fEntries.size();
		}
	}

	@Override
	public String toString() {
		synchronized (fEntries) {
			return getClass().getSimpleName() + "[" + fEntries.size() + "/" + fMaxSize + "]";
		}
	}
}
