/*
 * Lazily fills a map supplied by the caller with computed values; the containsKey check lets a
 * stored null count as cached, so it is not recomputed.
 */
package ch.dalbenex.util.cache;

import java.util.Map;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * A cache storing its values into the given backing map.
 */
@NotThreadSafe
public abstract class SimpleCache<K, V> implements ICache<K, V> {

	protected final Map<K, V> fBacking;

	public SimpleCache(final Map<K, V> backing) {
		fBacking = backing;
	}

	protected abstract V uncachedGet(K key);

	@Override
	public V get(final K key) {
		V value = fBacking.get(key);
		if (value == null && !fBacking.containsKey(key)) {
			value = uncachedGet(key);
			fBacking.put(key, value);
		}
		return value;
	}
}
