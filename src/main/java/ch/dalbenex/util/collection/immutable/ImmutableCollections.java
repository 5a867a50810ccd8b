/*
 * Static entry points for immutable collections. Copying factories feed a builder and call
 * createCollection, so empty input yields the shared empty instance and set factories drop
 * duplicates; the empty getters hand out shared instances cast to the requested type, which works
 * since they hold no elements.
 */
package ch.dalbenex.util.collection.immutable;

import java.util.Arrays;
import java.util.Collections;

/**
 * Factories of immutable collections.
 */
public final class ImmutableCollections {

	private ImmutableCollections() {
	}

	public static <T> IImmutableFastContainmentList<T> emptyList() {
		return ImmutableEmptyList.instance();
	}

	@SuppressWarnings("unchecked")
	public static <T> IImmutableOrderedSet<T> emptyOrderedSet() {
		return (IImmutableOrderedSet<T>) ImmutableOrderedSet.EMPTY;
	}

	@SuppressWarnings("unchecked")
	public static <T> IImmutableUnOrderedSet<T> emptyUnOrderedSet() {
		return (IImmutableUnOrderedSet<T>) ImmutableUnOrderedSet.EMPTY;
	}

	/** @return an immutable copy */
	public static <T> IImmutableFastContainmentList<T> asList(final Iterable<? extends T> elements) {
		final ImmutableArrayList.Builder<T> builder = ImmutableArrayList.builder();
		builder.addAll(elements);
		return builder.createCollection();
	}

	public static <T> IImmutableFastContainmentList<T> asList(final T element) {
		return new ImmutableSingletonList<>(element);
	}

	public static <T> IImmutableOrderedSet<T> asOrderedSet(final T element) {
		return new ImmutableSingletonOrderedSet<>(element);
	}

	@SafeVarargs
	public static <T> IImmutableOrderedSet<T> asOrderedSet(final T... elements) {
		// Arrays.asList wraps the array without copying; the builder then copies, so a, b, a
		// becomes the set a, b in that order.
		return asOrderedSet(Arrays.asList(elements));
	}

	/** @return an immutable copy without duplicates */
	public static <T> IImmutableOrderedSet<T> asOrderedSet(final Iterable<? extends T> elements) {
		final ImmutableOrderedSet.Builder<T> builder = ImmutableOrderedSet.buildOrderedSet();
		builder.addAll(elements);
		return builder.createCollection();
	}

	public static <T> IImmutableUnOrderedSet<T> asUnOrderedSet(final T element) {
		// Going through the builder yields a hash-based set rather than a dedicated singleton
		// type.
		return ImmutableUnOrderedSet.of(Collections.singleton(element));
	}

	/** @return an immutable copy */
	public static <T> IImmutableUnOrderedSet<T> asUnOrderedSet(final Iterable<? extends T> elements) {
		return ImmutableUnOrderedSet.of(elements);
	}
}
