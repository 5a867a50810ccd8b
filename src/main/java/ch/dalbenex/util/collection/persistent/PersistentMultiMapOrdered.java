/*
 * Implements an immutable ordered multimap as a pcollections hash map from each key to a
 * PersistentArrayList wrapping a persistent vector of unique values. Each modifier reads the key's
 * vector through values, derives a new vector and hands it to update, which builds a new map. When
 * nothing changes, the modifier returns this instead. Because update drops a key whose vector
 * becomes empty, contains(key) can simply test the key's presence.
 */
package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.immutable.IImmutableList;

import net.jcip.annotations.Immutable;

import org.pcollections.HashPMap;
import org.pcollections.HashTreePMap;
import org.pcollections.MapPSet;
import org.pcollections.TreePVector;

/**
 * {@link IPersistentMultiMapOrdered} on a pcollections hash map of persistent vectors.
 */
@Immutable
final class PersistentMultiMapOrdered<K, V> implements IPersistentMultiMapOrdered<K, V> {

	/**
	 * Shared empty starting map; modifications never change it but return new instances.
	 */
	static final PersistentMultiMapOrdered<Object, Object> EMPTY = new PersistentMultiMapOrdered<>(HashTreePMap.empty());

	/** never maps to an empty list; the values of a key are unique */
	private final HashPMap<K, PersistentArrayList<V>> fMap;

	private PersistentMultiMapOrdered(final HashPMap<K, PersistentArrayList<V>> map) {
		fMap = map;
	}

	/**
	 * Absent keys yield an empty vector, so callers need no null check.
	 */
	private TreePVector<V> values(final K key) {
		final PersistentArrayList<V> values = fMap.get(key);
		return values == null ? TreePVector.<V> empty() : values.fList;
	}

	private IPersistentMultiMapOrdered<K, V> update(final K key, final TreePVector<V> values) {
		// Removing the key for an empty vector keeps the invariant that no key maps to an empty
		// list.
		return new PersistentMultiMapOrdered<>(values.isEmpty() ? fMap.minus(key) : fMap.plus(key, new PersistentArrayList<>(values)));
	}

	private IPersistentMultiMapOrdered<K, V> insert(final K key, final V value, final int index) {
		final TreePVector<V> values = values(key);
		if (values.contains(value)) {
			return this;
		}
		// An index of -1 means append: for values [a,b], putAtEnd c inserts at size 2, giving
		// [a,b,c]; a value already present keeps its position.
		return update(key, values.plus(index < 0 ? values.size() : index, value));
	}

	private int indexOfRelative(final K key, final V relative) {
		final int index = values(key).indexOf(relative);
		if (index < 0) {
			throw new IllegalArgumentException("Relative value is not a value of the key " + key + ": " + relative);
		}
		return index;
	}

	@Override
	public IImmutableList<V> get(final K key) {
		final PersistentArrayList<V> values = fMap.get(key);
		return values == null ? PersistentArrayList.<V> empty() : values;
	}

	@Override
	public IPersistentMultiMapOrdered<K, V> putAtBegin(final K key, final V value) {
		return insert(key, value, 0);
	}

	@Override
	public IPersistentMultiMapOrdered<K, V> putAtEnd(final K key, final V value) {
		return insert(key, value, -1);
	}

	@Override
	public IPersistentMultiMapOrdered<K, V> putAfter(final K key, final V value, final V previous) {
		// For values [a,b], putAfter(x, a) finds a at 0 and inserts x at 1, giving [a,x,b]; a
		// missing relative throws before the duplicate check.
		return insert(key, value, indexOfRelative(key, previous) + 1);
	}

	@Override
	public IPersistentMultiMapOrdered<K, V> putBefore(final K key, final V value, final V next) {
		return insert(key, value, indexOfRelative(key, next));
	}

	@Override
	public IPersistentMultiMapOrdered<K, V> remove(final K key, final V value) {
		final TreePVector<V> values = values(key);
		final int index = values.indexOf(value);
		return index < 0 ? this : update(key, values.minus(index));
	}

	@Override
	public IPersistentMultiMapOrdered<K, V> replaceAll(final K key, final V oldValue, final V newValue) {
		final TreePVector<V> values = values(key);
		final int index = values.indexOf(oldValue);
		if (index < 0) {
			return this;
		}
		// the values are unique: there is at most one occurrence
		final TreePVector<V> rest = values.minus(index);
		// If newValue already exists, oldValue is only dropped: [a,b,c] replacing a with c gives
		// [b,c], while replacing a with x gives [x,b,c].
		return update(key, rest.contains(newValue) ? rest : rest.plus(index, newValue));
	}

	@Override
	public boolean contains(final K key) {
		return fMap.containsKey(key);
	}

	@Override
	public Iterable<K> keyIterable() {
		return fMap.keySet();
	}

	@Override
	public IPersistentUnOrderedSet<K> keySet() {
		return new PersistentUnOrderedSet<>(MapPSet.from(fMap));
	}

	@Override
	public String toString() {
		return fMap.toString();
	}
}
