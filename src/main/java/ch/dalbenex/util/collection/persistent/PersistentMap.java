/*
 * Stores each mapping in a persistent hash map under an internal key, which is the key itself or,
 * with an identificator, a wrapper compared by it. The stored value is an entry holding the key as
 * passed to put, so a lookup by an equivalent key can return that stored key. Every change goes
 * through update, which returns this map when the hash map instance is unchanged. The key set is
 * computed on first use and cached.
 */
package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.collection.IEntryIterator;

import java.util.AbstractMap.SimpleImmutableEntry;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

import org.pcollections.HashPMap;
import org.pcollections.HashTreePMap;
import org.pcollections.MapPSet;

/**
 * {@link IPersistentMap} on a pcollections hash map. Each mapping stores the original key with its value.
 * With an {@link IIdentificator}, keys are compared by it instead of equals/hashCode.
 */
@Immutable
final class PersistentMap<K, V> implements IPersistentMap<K, V> {

	/**
	 * The shared empty map has no identificator, so its keys use equals and hashCode.
	 */
	static final PersistentMap<Object, Object> EMPTY = new PersistentMap<>(null, HashTreePMap.empty());

	@CheckForNull
	private final IIdentificator<K> fIdentificator;

	/** internal key (the key, or an {@link IdentifiedKey}) to the stored key and value */
	private final HashPMap<Object, Map.Entry<K, V>> fMap;

	@CheckForNull
	private volatile IPersistentUnOrderedSet<K> fKeySet = null;

	PersistentMap(@CheckForNull final IIdentificator<K> identificator, final HashPMap<Object, Map.Entry<K, V>> map) {
		fIdentificator = identificator;
		fMap = map;
	}

	private Object internalKey(final K key) {
		final IIdentificator<K> identificator = fIdentificator;
		// Makes a fresh wrapper on each call. fIdentificator is final, so one map never mixes
		// plain keys and wrapped keys.
		return identificator == null ? key : new IdentifiedKey<>(key, identificator);
	}

	private IPersistentMap<K, V> update(final HashPMap<Object, Map.Entry<K, V>> map) {
		return map == fMap ? this : new PersistentMap<>(fIdentificator, map);
	}

	@Override
	@CheckForNull
	public V get(final K key) {
		final Map.Entry<K, V> entry = fMap.get(internalKey(key));
		return entry == null ? null : entry.getValue();
	}

	@Override
	public boolean containsKey(final K key) {
		return fMap.containsKey(internalKey(key));
	}

	@Override
	@CheckForNull
	public K getContainedKeyOrNull(final K key) {
		final Map.Entry<K, V> entry = fMap.get(internalKey(key));
		return entry == null ? null : entry.getKey();
	}

	@Override
	public IPersistentMap<K, V> put(final K key, final V value) {
		final Object internalKey = internalKey(key);
		final Map.Entry<K, V> entry = fMap.get(internalKey);
		// Values are compared by identity. Putting an equal but distinct value creates a new map.
		// Putting the same value returns this map and keeps the key stored before.
		if (entry != null && entry.getValue() == value) {
			return this;
		}
		return update(fMap.plus(internalKey, new SimpleImmutableEntry<>(key, value)));
	}

	@Override
	public IPersistentMap<K, V> remove(final K key) {
		final Object internalKey = internalKey(key);
		// The containsKey check lets an absent key return this map without touching the hash map.
		return fMap.containsKey(internalKey) ? update(fMap.minus(internalKey)) : this;
	}

	@Override
	public IPersistentMap<K, V> clear() {
		// The identificator is kept, so the cleared map still compares keys the same way.
		return fMap.isEmpty() ? this : new PersistentMap<>(fIdentificator, HashTreePMap.empty());
	}

	@Override
	@SuppressWarnings("unchecked")
	public IPersistentUnOrderedSet<K> keySet() {
		IPersistentUnOrderedSet<K> keySet = fKeySet;
		if (keySet == null) {
			if (fIdentificator == null) {
				// the internal keys are the keys: a view, no copy
				keySet = new PersistentUnOrderedSet<>((MapPSet<K>) (MapPSet<?>) MapPSet.from(fMap));
			} else {
				// With an identificator the internal keys are wrappers, so the stored keys are
				// copied out. The resulting set compares them by equals, not by the identificator.
				final PersistentUnOrderedSet.Builder<K> builder = new PersistentUnOrderedSet.Builder<>();
				for (final Map.Entry<K, V> entry : fMap.values()) {
					builder.add(entry.getKey());
				}
				keySet = builder.createCollection();
			}
			fKeySet = keySet;
		}
		return keySet;
	}

	@Override
	public Iterable<V> values() {
		// Each call of the Iterable starts a new pass over the entries, in the hash map's order.
		return () -> {
			final Iterator<Map.Entry<K, V>> entries = fMap.values().iterator();
			return new Iterator<V>() {
				@Override
				public boolean hasNext() {
					return entries.hasNext();
				}

				@Override
				public V next() {
					return entries.next().getValue();
				}
			};
		};
	}

	@Override
	public IEntryIterator<K, V> iterator() {
		final Iterator<Map.Entry<K, V>> entries = fMap.values().iterator();
		return new IEntryIterator<K, V>() {
			@CheckForNull
			private Map.Entry<K, V> fCurrent = null;

			@Override
			public boolean next() {
				// At the end fCurrent is cleared. getCurrentKey and getCurrentValue then throw
				// after next() has returned false, as they do before its first call.
				fCurrent = entries.hasNext() ? entries.next() : null;
				return fCurrent != null;
			}

			@Override
			public K getCurrentKey() {
				return current().getKey();
			}

			@Override
			public V getCurrentValue() {
				return current().getValue();
			}

			private Map.Entry<K, V> current() {
				final Map.Entry<K, V> current = fCurrent;
				if (current == null) {
					throw new IllegalStateException("No current entry: call next() first");
				}
				return current;
			}
		};
	}

	@Override
	public String toString() {
		return fMap.values().toString();
	}

	/** A key compared by an {@link IIdentificator}. */
	@Immutable
	private static final class IdentifiedKey<K> {
		private final K fKey;
		private final IIdentificator<K> fIdentificator;

		IdentifiedKey(final K key, final IIdentificator<K> identificator) {
			fKey = key;
			fIdentificator = identificator;
		}

		@Override
		public int hashCode() {
			return fIdentificator.hashCode(fKey);
		}

		@Override
		@SuppressWarnings("unchecked")
		public boolean equals(@CheckForNull final Object object) {
			// Only another IdentifiedKey can be equal. hashCode uses the same identificator, which
			// the hash map needs in order to find the key.
			return object instanceof IdentifiedKey && fIdentificator.equals(fKey, ((IdentifiedKey<K>) object).fKey);
		}
	}
}
