package ch.dalbenex.util.collection;

import java.util.HashMap;

import net.jcip.annotations.NotThreadSafe;

/**
 * Counts equal elements.
 */
@NotThreadSafe
public class MultiSet<T> {

	private final HashMap<T, Integer> fCounts = new HashMap<>();

	public MultiSet(final Iterable<? extends T> elements) {
		for (final T element : elements) {
			fCounts.merge(element, 1, Integer::sum);
		}
	}

	/** Removes one occurrence. @return the remaining number of occurrences, or -1 if absent */
	public int remove(final T element) {
		final Integer count = fCounts.get(element);
		if (count == null) {
			return -1;
		}
		final int remaining = count - 1;
		if (remaining == 0) {
			fCounts.remove(element);
		}
		else {
			fCounts.put(element, remaining);
		}
		return remaining;
	}
}
