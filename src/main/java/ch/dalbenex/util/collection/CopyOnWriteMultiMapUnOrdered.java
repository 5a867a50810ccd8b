package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.jcip.annotations.ThreadSafe;

/**
 * Thread-safe multimap: each key maps to a value set that is never modified once published; a
 * modification replaces it by a modified copy, so readers get snapshots without locking.
 */
@ThreadSafe
public class CopyOnWriteMultiMapUnOrdered<K, V> {

	private final ConcurrentHashMap<K, LinearHashSet<V>> fMap = new ConcurrentHashMap<>();

	public CopyOnWriteMultiMapUnOrdered() {
		// empty
	}

	private static <V> LinearHashSet<V> copy(final LinearHashSet<V> values) {
		final LinearHashSet<V> result = new LinearHashSet<>();
		result.addAll(values);
		return result;
	}

	/** @return true if the value was added */
	public boolean put(final K key, final V value) {
		final boolean[] changed = new boolean[1];
		fMap.compute(key, (k, values) -> {
			if (values != null && values.contains(value)) {
				return values;
			}
			final LinearHashSet<V> result = values != null ? copy(values) : new LinearHashSet<>();
			result.add(value);
			changed[0] = true;
			return result;
		});
		return changed[0];
	}

	/** @return true if the value was removed */
	public boolean remove(final K key, final V value) {
		final boolean[] changed = new boolean[1];
		fMap.computeIfPresent(key, (k, values) -> {
			if (!values.contains(value)) {
				return values;
			}
			changed[0] = true;
			if (values.size() == 1) {
				return null;
			}
			final LinearHashSet<V> result = copy(values);
			result.remove(value);
			return result;
		});
		return changed[0];
	}

	public boolean contains(final K key, final V value) {
		final LinearHashSet<V> values = fMap.get(key);
		return values != null && values.contains(value);
	}

	/** @return a snapshot of the values of the key; never null */
	public IUnOrderedSet<V> get(final K key) {
		final LinearHashSet<V> values = fMap.get(key);
		return values != null ? values : ImmutableCollections.<V> emptyUnOrderedSet();
	}

	/** @return a snapshot of the keys */
	public Set<K> keySet() {
		return Collections.unmodifiableSet(new HashSet<>(fMap.keySet()));
	}
}
