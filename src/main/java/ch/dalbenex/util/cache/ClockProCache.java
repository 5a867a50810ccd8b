package ch.dalbenex.util.cache;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A bounded cache with the API of {@link FixedSizeLruCache}; it shares its least-recently-used eviction.
 */
@ThreadSafe
public class ClockProCache<K, V> extends FixedSizeLruCache<K, V> {

	public ClockProCache(final int maxSize) {
		super(maxSize);
	}
}
