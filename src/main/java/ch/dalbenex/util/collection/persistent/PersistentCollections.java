/*
 * Static factories for persistent collections: the shared empty maps, multimaps, sets and lists,
 * maps whose keys are compared by an identificator, a set builder, and an ordered copy of a
 * collection. Empty instances are cast from their Object-typed singletons, which holds because
 * they contain nothing.
 */
package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.collection.IOrderedCollection;
import ch.dalbenex.util.collection.immutable.IImmutableList;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;

import org.pcollections.HashTreePMap;

/**
 * Factories of persistent collections (backed by pcollections).
 */
public final class PersistentCollections {

	private PersistentCollections() {
	}

	@SuppressWarnings("unchecked")
	public static <K, V> IPersistentMap<K, V> emptyMap() {
		// The cast goes through the wildcard type because a map of Object to Object cannot be cast
		// to K and V directly.
		return (IPersistentMap<K, V>) (IPersistentMap<?, ?>) PersistentMap.EMPTY;
	}

	/** @return an empty map whose keys are compared by the given identificator */
	public static <K, V> IPersistentMap<K, V> emptyMap(final IIdentificator<K> identificator) {
		// Makes a new map on each call, because the map keeps the identificator and it decides how
		// every key is compared.
		return new PersistentMap<>(identificator, HashTreePMap.empty());
	}

	@SuppressWarnings("unchecked")
	public static <K, V> IPersistentMultiMapUnOrdered<K, V> emptyMultiMapUnOrdered() {
		return (IPersistentMultiMapUnOrdered<K, V>) (IPersistentMultiMapUnOrdered<?, ?>) PersistentMultiMapUnOrdered.EMPTY;
	}

	@SuppressWarnings("unchecked")
	public static <K, V> IPersistentMultiMapOrdered<K, V> emptyMultiMapOrdered() {
		return (IPersistentMultiMapOrdered<K, V>) (IPersistentMultiMapOrdered<?, ?>) PersistentMultiMapOrdered.EMPTY;
	}

	public static <T> IPersistentUnOrderedSet<T> emptyUnOrderedSet() {
		return PersistentUnOrderedSet.empty();
	}

	public static <T> IImmutableOrderedSet<T> emptyOrderedSet() {
		// The ordered sets come from ImmutableCollections, not from a persistent type of this
		// package.
		return ImmutableCollections.emptyOrderedSet();
	}

	public static <T> IImmutableOrderedSet<T> asOrderedSet(final T element) {
		return ImmutableCollections.asOrderedSet(element);
	}

	public static <T> IImmutableList<T> emptyList() {
		return PersistentArrayList.empty();
	}

	public static <T> ICollectionBuilder<T, IPersistentUnOrderedSet<T>> buildUnOrderedSet() {
		return new PersistentUnOrderedSet.Builder<>();
	}

	/** @return an immutable copy without duplicates; deliberately not an IOrderedSet (see {@link IPersistentOrderedSet}) */
	public static <T> IPersistentOrderedSet<T> persist(final IOrderedCollection<T> collection) {
		// Each element keeps its first position and later duplicates are dropped: [a, b, a] gives
		// [a, b].
		return PersistentOrderedSet.create(collection);
	}
}
