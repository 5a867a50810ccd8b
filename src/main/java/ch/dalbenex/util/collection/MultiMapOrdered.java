/*
 * Multimap keeping keys in insertion order and, per key, a duplicate-free value list in insertion
 * order. Insertions go through getOrCreate, which creates a key's list on first use; removing a
 * key's last value drops the key, so get then falls back to the shared immutable empty list. The
 * static empty map overrides getOrCreate to throw, blocking every put while reads still work.
 */
package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.Collections;
import java.util.LinkedHashMap;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * {@link IMultiMapOrdered} backed by a {@link LinkedHashMap} of {@link FastList}s.
 * {@link #get(Object)} returns the live value list of the key; removing the key detaches it.
 */
@NotThreadSafe
public class MultiMapOrdered<K, V> implements IMultiMapOrdered<K, V> {

	/**
	 * Shared by emptyMap under all type arguments; it stays empty because every insertion reaches
	 * getOrCreate.
	 */
	private static final IMultiMapOrdered<Object, Object> EMPTY_MAP = new MultiMapOrdered<Object, Object>() {

		@Override
		FastList<Object> getOrCreate(final Object key) {
			throw new UnsupportedOperationException("immutable empty map");
		}
	};

	private final LinkedHashMap<K, FastList<V>> fMap = new LinkedHashMap<>();

	public MultiMapOrdered() {
		// empty
	}

	/** @return an immutable empty map */
	@SuppressWarnings("unchecked")
	public static <K, V> IMultiMapOrdered<K, V> emptyMap() {
		return (IMultiMapOrdered<K, V>) EMPTY_MAP;
	}

	FastList<V> getOrCreate(final K key) {
		FastList<V> values = fMap.get(key);
		if (values == null) {
			values = new FastList<>(2);
			fMap.put(key, values);
		}
		return values;
	}

	@Override
	public boolean put(final K key, final V value) {
		// The duplicate check runs first, so a repeated value neither appends nor creates a list;
		// adding x twice under one key leaves one x.
		return !contains(key, value) && getOrCreate(key).add(value);
	}

	@Override
	public boolean putAtEnd(final K key, final V value) {
		// put already appends, so both methods behave the same.
		return put(key, value);
	}

	@Override
	public IList<V> get(final K key) {
		final FastList<V> values = fMap.get(key);
		return values != null ? values : ImmutableCollections.<V> emptyList();
	}

	@Override
	public boolean contains(final K key, final V value) {
		final FastList<V> values = fMap.get(key);
		return values != null && values.contains(value);
	}

	@Override
	public boolean remove(final K key) {
		return fMap.remove(key) != null;
	}

	@Override
	public boolean remove(final K key, final V value) {
		final FastList<V> values = fMap.get(key);
		// Dropping the key once its list is empty keeps keyIterable free of keys without values.
		if (values == null || !values.remove(value)) {
			return false;
		}
		if (values.isEmpty()) {
			fMap.remove(key);
		}
		return true;
	}

	@Override
	public int numberOfValues(final K key) {
		final FastList<V> values = fMap.get(key);
		return values != null ? values.size() : 0;
	}

	@Override
	public Iterable<K> keyIterable() {
		return Collections.unmodifiableSet(fMap.keySet());
	}

	@Override
	public boolean equals(@CheckForNull final Object object) {
		// LinkedHashMap equality ignores key order, so maps with the same keys inserted in another
		// order compare equal.
		return object instanceof MultiMapOrdered && fMap.equals(((MultiMapOrdered<?, ?>) object).fMap);
	}

	@Override
	public int hashCode() {
		return fMap.hashCode();
	}

	@Override
	public String toString() {
		return fMap.toString();
	}
}
