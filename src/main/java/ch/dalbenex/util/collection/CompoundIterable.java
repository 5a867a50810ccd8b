package ch.dalbenex.util.collection;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the elements of several iterables, one after the other.
 */
public class CompoundIterable<T> implements Iterable<T> {

	private final List<? extends Iterable<? extends T>> fIterables;

	public CompoundIterable(final List<? extends Iterable<? extends T>> iterables) {
		fIterables = iterables;
	}

	@Override
	public Iterator<T> iterator() {
		final Iterator<? extends Iterable<? extends T>> iterables = fIterables.iterator();
		return new CompoundIterator<T>(new Iterator<Iterator<? extends T>>() {

			@Override
			public boolean hasNext() {
				return iterables.hasNext();
			}

			@Override
			public Iterator<? extends T> next() {
				return iterables.next().iterator();
			}
		});
	}
}
