package ch.dalbenex.util.cache;

/**
 * A function whose results may be cached.
 */
public interface ICache<K, V> {

	V get(K key);
}
