package ch.dalbenex.util.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.annotation.CheckForNull;

/**
 * Read access to a collection. Not a {@link java.util.Collection}: {@link #contains(Object)} is typed.
 */
public interface ICollection<T> extends Iterable<T> {

	int size();

	default boolean isEmpty() {
		return size() == 0;
	}

	boolean contains(T element);

	/** Untyped containment test (equals based). */
	default boolean containsAny(@CheckForNull final Object element) {
		for (final T current : this) {
			if (Objects.equals(current, element)) {
				return true;
			}
		}
		return false;
	}

	/** @return the first element; fails if empty */
	default T getFirst() {
		final Iterator<T> iterator = iterator();
		if (!iterator.hasNext()) {
			throw new NoSuchElementException("Tried to get first element of an empty collection!");
		}
		return iterator.next();
	}

	@CheckForNull
	default T getFirstOrNull() {
		final Iterator<T> iterator = iterator();
		return iterator.hasNext() ? iterator.next() : null;
	}
}
