/*
 * Gives ordered collections list-style equals, hashCode and toString, all based on iteration
 * order; the public static helpers compute the same results for any ordered collection.
 */
package ch.dalbenex.util.collection;

import java.util.Iterator;
import java.util.Objects;

import javax.annotation.CheckForNull;

/**
 * Base of ordered collections. Equality has {@link java.util.List} semantics across all
 * {@link IOrderedCollection} implementations: the same elements in the same order.
 */
public abstract class AbstractOrderedCollection<T> implements IOrderedCollection<T> {

	@Override
	public boolean equals(@CheckForNull final Object object) {
		if (object == this) {
			return true;
		}
		// Any IOrderedCollection, whatever its class, is compared by its elements and their order.
		if (!(object instanceof IOrderedCollection)) {
			return false;
		}
		return orderedEquals(this, (IOrderedCollection<?>) object);
	}

	@Override
	public int hashCode() {
		return orderedHashCode(this);
	}

	@Override
	public String toString() {
		return toString(this);
	}

	/** Same elements in the same order. */
	public static boolean orderedEquals(final IOrderedCollection<?> collection1, final IOrderedCollection<?> collection2) {
		// A size mismatch ends the comparison early; the final check still catches iterators that
		// yield different counts.
		if (collection1.size() != collection2.size()) {
			return false;
		}
		final Iterator<?> iterator1 = collection1.iterator();
		final Iterator<?> iterator2 = collection2.iterator();
		while (iterator1.hasNext() && iterator2.hasNext()) {
			if (!Objects.equals(iterator1.next(), iterator2.next())) {
				return false;
			}
		}
		return !iterator1.hasNext() && !iterator2.hasNext();
	}

	/** {@link java.util.List#hashCode()} semantics. */
	public static int orderedHashCode(final Iterable<?> collection) {
		// Example: [a, b] hashes to 31 * (31 * 1 + h(a)) + h(b), and a null element counts as 0.
		int hashCode = 1;
		for (final Object element : collection) {
			hashCode = 31 * hashCode + Objects.hashCode(element);
		}
		return hashCode;
	}

	static String toString(final Iterable<?> collection) {
		final StringBuilder builder = new StringBuilder("[");
		for (final Object element : collection) {
			// A length above one means an element has already been written, so the separator goes
			// before each later element.
			if (builder.length() > 1) {
				builder.append(", ");
			}
			builder.append(element);
		}
		return builder.append(']').toString();
	}
}
