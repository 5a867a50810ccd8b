package ch.dalbenex.util.cache;

import java.util.HashMap;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Computes the value of each key once with {@link #uncachedGet(Object)} and keeps it (null values included).
 */
@NotThreadSafe
public abstract class Cache<K, V> extends SimpleCache<K, V> {

	protected Cache() {
		super(new HashMap<K, V>());
	}

	public void clear() {
		fBacking.clear();
	}
}
