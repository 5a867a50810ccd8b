package ch.dalbenex.util.cache;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Computes the value of each key once with {@link #uncachedGet(Object)} and keeps it (null values included).
 */
@NotThreadSafe
public abstract class Cache<K, V> implements ICache<K, V> {

	private final Map<K, V> fValues = new HashMap<>();

	protected abstract V uncachedGet(K key);

	@Override
	public V get(final K key) {
		V value = fValues.get(key);
		if (value == null && !fValues.containsKey(key)) {
			value = uncachedGet(key);
			fValues.put(key, value);
		}
		return value;
	}

	public void clear() {
		fValues.clear();
	}
}
