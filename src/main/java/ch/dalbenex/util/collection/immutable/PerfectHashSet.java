package ch.dalbenex.util.collection.immutable;

import java.util.Arrays;

/**
 * Creates immutable sets of a fixed list of elements.
 */
public final class PerfectHashSet {

	private PerfectHashSet() {
	}

	@SafeVarargs
	public static <T> IImmutableUnOrderedSet<T> create(final T... elements) {
		return ImmutableUnOrderedSet.of(Arrays.asList(elements));
	}
}
