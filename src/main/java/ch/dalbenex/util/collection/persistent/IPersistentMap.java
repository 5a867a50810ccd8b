package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.IEntryIterator;

import javax.annotation.CheckForNull;

/**
 * An immutable map whose modifications return a new map, or this map if nothing changed.
 * Not a {@link java.util.Map}.
 */
public interface IPersistentMap<K, V> {

	@CheckForNull
	V get(K key);

	boolean containsKey(K key);

	/** @return the stored key equal to the given one, null if absent */
	@CheckForNull
	K getContainedKeyOrNull(K key);

	/** @return this map if the key is already mapped to this very value */
	IPersistentMap<K, V> put(K key, V value);

	IPersistentMap<K, V> remove(K key);

	IPersistentMap<K, V> clear();

	IPersistentUnOrderedSet<K> keySet();

	Iterable<V> values();

	IEntryIterator<K, V> iterator();
}
