package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.Collections;
import java.util.LinkedHashMap;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * Maps a key to a set of values; keys keep their insertion order.
 * {@link #get(Object)} returns the live value set of the key; removing the key detaches it.
 */
@NotThreadSafe
public class MultiMapUnOrdered<K, V> {

	private final LinkedHashMap<K, LinearHashSet<V>> fMap = new LinkedHashMap<>();

	public MultiMapUnOrdered() {
		// empty
	}

	/** @return true if the value was added */
	public boolean put(final K key, final V value) {
		LinearHashSet<V> values = fMap.get(key);
		if (values == null) {
			values = new LinearHashSet<>();
			fMap.put(key, values);
		}
		return values.add(value);
	}

	public void putAll(final K key, final Iterable<? extends V> values) {
		for (final V value : values) {
			put(key, value);
		}
	}

	/** @return the values of the key, empty if none; never null */
	public IUnOrderedSet<V> get(final K key) {
		final LinearHashSet<V> values = fMap.get(key);
		return values != null ? values : ImmutableCollections.<V> emptyUnOrderedSet();
	}

	public boolean contains(final K key) {
		return fMap.containsKey(key);
	}

	/** @return true if the value was removed; a key without values is removed */
	public boolean remove(final K key, final V value) {
		final LinearHashSet<V> values = fMap.get(key);
		if (values == null || !values.remove(value)) {
			return false;
		}
		if (values.isEmpty()) {
			fMap.remove(key);
		}
		return true;
	}

	/** Removes the key and all its values. @return true if the key was present */
	public boolean remove(final K key) {
		return fMap.remove(key) != null;
	}

	public int numberOfValues(final K key) {
		final LinearHashSet<V> values = fMap.get(key);
		return values != null ? values.size() : 0;
	}

	public Iterable<K> keyIterable() {
		return Collections.unmodifiableSet(fMap.keySet());
	}

	public void clear() {
		fMap.clear();
	}

	@Override
	public boolean equals(@CheckForNull final Object object) {
		return object instanceof MultiMapUnOrdered && fMap.equals(((MultiMapUnOrdered<?, ?>) object).fMap);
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
