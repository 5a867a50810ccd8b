package ch.dalbenex.util.cache;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A thread-safe cache of bounded size.
 */
@ThreadSafe
public interface IConcurrentCache<K, V> {

	/** The value of the key, which becomes the most recently used one. */
	@CheckForNull
	V lookUp(K key);

	/** The value of the key, without touching the recency order. */
	@CheckForNull
	V lookUpNoMove(K key);

	/** @return true if the value was inserted, false if the key was present already. */
	boolean putIfAbsent(K key, V value);

	/** Removes the entry only if the key is mapped to this value. */
	boolean remove(K key, V value);

	void clear();

	boolean isEmpty();

	int size();
}
