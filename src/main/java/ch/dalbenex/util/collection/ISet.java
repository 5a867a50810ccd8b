package ch.dalbenex.util.collection;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A collection without duplicates.
 */
public interface ISet<T> extends ICollection<T>, IFastContainment<T> {

	@Override
	boolean contains(T element);

	/** The result must neither be modified nor held. */
	default Set<T> asUnmodifiableSet() {
		final Set<T> result = new LinkedHashSet<>();
		for (final T current : this) {
			result.add(current);
		}
		return Collections.unmodifiableSet(result);
	}
}
