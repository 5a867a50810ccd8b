package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.immutable.IImmutableList;

/**
 * An immutable map of keys to ordered lists of unique values. Modifications return a new map, or this map if
 * nothing changed. A key without values is removed.
 */
public interface IPersistentMultiMapOrdered<K, V> {

	/** @return the values of the key in their order, empty if absent */
	IImmutableList<V> get(K key);

	/** A value that is already present keeps its position (the map is returned unchanged). */
	IPersistentMultiMapOrdered<K, V> putAtBegin(K key, V value);

	IPersistentMultiMapOrdered<K, V> putAtEnd(K key, V value);

	/** Inserts the value after {@code previous}, which must be a value of the key. */
	IPersistentMultiMapOrdered<K, V> putAfter(K key, V value, V previous);

	/** Inserts the value before {@code next}, which must be a value of the key. */
	IPersistentMultiMapOrdered<K, V> putBefore(K key, V value, V next);

	IPersistentMultiMapOrdered<K, V> remove(K key, V value);

	/** Replaces the value {@code oldValue} in place; returns this map if it is absent. */
	IPersistentMultiMapOrdered<K, V> replaceAll(K key, V oldValue, V newValue);

	/** @return true if the key has at least one value */
	boolean contains(K key);

	Iterable<K> keyIterable();

	IPersistentUnOrderedSet<K> keySet();
}
