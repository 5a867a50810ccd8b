/*
 * Chains a list of iterables: each iterator() call maps every stored iterable to a fresh iterator
 * and concatenates them.
 */
package ch.dalbenex.util.collection;

import ch.dalbenex.util.convert.ConvertingIterator;

import java.util.Iterator;
import java.util.List;

/**
 * Iterates over the elements of several iterables, one after the other.
 */
public class CompoundIterable<T> implements Iterable<T> {

	private final List<? extends Iterable<? extends T>> fIterables;

	public CompoundIterable(final List<? extends Iterable<? extends T>> iterables) {
		// The list is kept by reference, not copied, so later changes to it affect later
		// iterations.
		fIterables = iterables;
	}

	@Override
	public Iterator<T> iterator() {
		return CompoundIterator.create(ConvertingIterator.create(fIterables.iterator(), Iterable<? extends T>::iterator));
	}
}
