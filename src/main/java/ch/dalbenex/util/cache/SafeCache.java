package ch.dalbenex.util.cache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread-safe cache: each value is computed once per key, by the first thread asking for it.
 * {@link #uncachedGet(Object)} may call {@link #get(Object)} for other keys.
 */
@ThreadSafe
public abstract class SafeCache<K, V> implements ICache<K, V> {

	private final ConcurrentHashMap<K, OnceValue<V>> fEntries = new ConcurrentHashMap<>();

	protected abstract V uncachedGet(K key);

	@Override
	public V get(final K key) {
		OnceValue<V> entry = fEntries.get(key);
		if (entry == null) {
			final OnceValue<V> newEntry = new OnceValue<>();
			entry = fEntries.putIfAbsent(key, newEntry);
			if (entry == null) {
				entry = newEntry;
				compute(key, newEntry);
			}
		}
		return entry.await();
	}

	private void compute(final K key, final OnceValue<V> entry) {
		try {
			entry.set(uncachedGet(key));
		} catch (final Throwable t) {
			entry.fail(t);
			fEntries.remove(key, entry); // the next get computes again
		}
	}

	@CheckForNull
	public V getIfPresent(final K key) {
		final OnceValue<V> entry = fEntries.get(key);
		return entry == null ? null : entry.getIfDone();
	}

	public void clear(final K key) {
		fEntries.remove(key);
	}

	public void clear() {
		fEntries.clear();
	}

	/** A snapshot of the computed values. */
	public Iterable<V> entries() {
		final List<V> values = new ArrayList<>(fEntries.size());
		for (final OnceValue<V> entry : fEntries.values()) {
			final V value = entry.getIfDone();
			if (value != null) {
				values.add(value);
			}
		}
		return values;
	}
}
