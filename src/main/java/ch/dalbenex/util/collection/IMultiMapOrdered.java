package ch.dalbenex.util.collection;

/**
 * Maps a key to an ordered list of unique values; keys keep their insertion order.
 */
public interface IMultiMapOrdered<K, V> {

	/** Appends the value unless the key already maps to it. @return true if added */
	boolean put(K key, V value);

	/** Same as {@link #put(Object, Object)}. */
	boolean putAtEnd(K key, V value);

	/** @return the values of the key, empty if none; never null */
	IList<V> get(K key);

	boolean contains(K key, V value);

	/** Removes the key and all its values. @return true if the key was present */
	boolean remove(K key);

	/** @return true if the value was removed; a key without values is removed */
	boolean remove(K key, V value);

	int numberOfValues(K key);

	Iterable<K> keyIterable();
}
