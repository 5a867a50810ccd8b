package ch.dalbenex.util.collection.persistent;

/**
 * An immutable map of keys to unordered value sets. Modifications return a new map, or this map if nothing
 * changed. A key without values is removed.
 */
public interface IPersistentMultiMapUnOrdered<K, V> {

	/** @return the values of the key, empty if absent */
	IPersistentUnOrderedSet<V> get(K key);

	IPersistentMultiMapUnOrdered<K, V> put(K key, V value);

	IPersistentMultiMapUnOrdered<K, V> remove(K key, V value);

	IPersistentMultiMapUnOrdered<K, V> remove(K key);

	/** @return true if the key has at least one value */
	boolean contains(K key);

	boolean contains(K key, V value);

	boolean isEmpty();

	IPersistentUnOrderedSet<K> keySet();
}
