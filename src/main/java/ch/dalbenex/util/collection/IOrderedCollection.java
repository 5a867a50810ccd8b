package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import javax.annotation.CheckForNull;

public interface IOrderedCollection<T> extends ICollection<T> {

	T get(int index);

	default T getLast() {
		final int size = size();
		if (size == 0) {
			throw new NoSuchElementException("Tried to get last element of an empty collection!");
		}
		return get(size - 1);
	}

	@CheckForNull
	default T getLastOrNull() {
		final int size = size();
		return size == 0 ? null : get(size - 1);
	}

	/** Iterates from the last to the first element. */
	default Iterator<T> reverseIterator() {
		return new Iterator<T>() {

			private int fIndex = size();

			@Override
			public boolean hasNext() {
				return fIndex > 0;
			}

			@Override
			public T next() {
				if (fIndex <= 0) {
					throw new NoSuchElementException();
				}
				return get(--fIndex);
			}
		};
	}

	/** @return the index of the first element equal to the argument, -1 if none */
	default int indexOf(final T element) {
		int index = 0;
		for (final T current : this) {
			if (Objects.equals(current, element)) {
				return index;
			}
			index++;
		}
		return -1;
	}

	/** The result must neither be modified nor held. */
	default List<T> asUnmodifiableList() {
		final List<T> result = new ArrayList<>(size());
		for (final T current : this) {
			result.add(current);
		}
		return Collections.unmodifiableList(result);
	}
}
