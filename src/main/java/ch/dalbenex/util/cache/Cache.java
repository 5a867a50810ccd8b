package ch.dalbenex.util.cache;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Computes the value of each key once with {@link #uncachedGet(Object)} and keeps it (null values included).
 */
@NotThreadSafe
public abstract class Cache<K, V> extends SimpleCache<K, V> {

	private final Map<K, V> fValues;

	protected Cache() {
		this(new HashMap<K, V>());
	}

	private Cache(final Map<K, V> values) {
		super(values);
		fValues = values;
	}

	public void clear() {
		fValues.clear();
	}
}
