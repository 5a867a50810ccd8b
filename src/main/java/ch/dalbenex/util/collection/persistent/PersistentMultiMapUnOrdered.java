/*
 * Keeps the values of each key as a persistent set inside a persistent hash map. put and the
 * single-value remove read the current set with get, change it, and pass the old and new sets to
 * update. update drops the key when its set becomes empty, so no empty set is ever stored.
 */
package ch.dalbenex.util.collection.persistent;

import net.jcip.annotations.Immutable;

import org.pcollections.HashPMap;
import org.pcollections.HashTreePMap;
import org.pcollections.MapPSet;

/**
 * {@link IPersistentMultiMapUnOrdered} on a pcollections hash map of persistent sets.
 */
@Immutable
final class PersistentMultiMapUnOrdered<K, V> implements IPersistentMultiMapUnOrdered<K, V> {

	static final PersistentMultiMapUnOrdered<Object, Object> EMPTY = new PersistentMultiMapUnOrdered<>(HashTreePMap.empty());

	/** never maps to an empty set */
	private final HashPMap<K, IPersistentUnOrderedSet<V>> fMap;

	private PersistentMultiMapUnOrdered(final HashPMap<K, IPersistentUnOrderedSet<V>> map) {
		fMap = map;
	}

	private IPersistentMultiMapUnOrdered<K, V> update(final K key, final IPersistentUnOrderedSet<V> oldValues, final IPersistentUnOrderedSet<V> newValues) {
		// A set returns itself when nothing changed, so putting a value already present, or
		// removing an absent one, returns this map.
		if (newValues == oldValues) {
			return this;
		}
		// Removing the key on an empty set keeps contains(key) equal to the key having at least
		// one value.
		return new PersistentMultiMapUnOrdered<>(newValues.isEmpty() ? fMap.minus(key) : fMap.plus(key, newValues));
	}

	@Override
	public IPersistentUnOrderedSet<V> get(final K key) {
		final IPersistentUnOrderedSet<V> values = fMap.get(key);
		// An absent key reads as the shared empty set, so put can start from it.
		return values == null ? PersistentUnOrderedSet.<V> empty() : values;
	}

	@Override
	public IPersistentMultiMapUnOrdered<K, V> put(final K key, final V value) {
		final IPersistentUnOrderedSet<V> values = get(key);
		return update(key, values, values.add(value));
	}

	@Override
	public IPersistentMultiMapUnOrdered<K, V> remove(final K key, final V value) {
		final IPersistentUnOrderedSet<V> values = get(key);
		return update(key, values, values.remove(value));
	}

	@Override
	public IPersistentMultiMapUnOrdered<K, V> remove(final K key) {
		// Removes all values of the key at once, and returns this map if the key is absent.
		return fMap.containsKey(key) ? new PersistentMultiMapUnOrdered<>(fMap.minus(key)) : this;
	}

	@Override
	public boolean contains(final K key) {
		return fMap.containsKey(key);
	}

	@Override
	public boolean contains(final K key, final V value) {
		final IPersistentUnOrderedSet<V> values = fMap.get(key);
		return values != null && values.contains(value);
	}

	@Override
	public boolean isEmpty() {
		return fMap.isEmpty();
	}

	@Override
	public IPersistentUnOrderedSet<K> keySet() {
		// Builds a new set over the map's keys on each call; it is not cached.
		return new PersistentUnOrderedSet<>(MapPSet.from(fMap));
	}

	@Override
	public String toString() {
		return fMap.toString();
	}
}
