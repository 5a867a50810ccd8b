/*
 * Concatenates the iterators handed out by an outer iterator. hasNext skips exhausted or empty
 * inner iterators by pulling the next one from the outer iterator, and next relies on that
 * positioning. setUp offers a builder that gathers the iterators into a list first.
 */
package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.annotation.CheckForNull;

/**
 * Iterates over the elements of several iterators, one after the other.
 */
public class CompoundIterator<T> implements Iterator<T> {

	/** Collects iterators to concatenate. */
	public interface ISetUp<T> {

		void add(Iterator<? extends T> iterator);

		Iterator<T> asIterator();
	}

	/**
	 * Null until the first hasNext call; afterwards it holds the inner iterator being drained.
	 */
	private final Iterator<? extends Iterator<? extends T>> fIterators;
	@CheckForNull
	private Iterator<? extends T> fCurrent;

	public CompoundIterator(final Iterator<? extends Iterator<? extends T>> iterators) {
		fIterators = iterators;
	}

	public static <T> Iterator<T> create(final Iterator<? extends Iterator<? extends T>> iterators) {
		return new CompoundIterator<T>(iterators);
	}

	public static <T> ISetUp<T> setUp() {
		return new ISetUp<T>() {

			private final List<Iterator<? extends T>> fList = new ArrayList<>();

			@Override
			public void add(final Iterator<? extends T> iterator) {
				fList.add(iterator);
			}

			@Override
			public Iterator<T> asIterator() {
				if (fList.isEmpty()) {
					return Collections.emptyIterator();
				}
				return new CompoundIterator<T>(fList.iterator());
			}
		};
	}

	@Override
	public boolean hasNext() {
		// Loops so that several empty inner iterators in a row are skipped; for example [], [],
		// [x] yields only x.
		while (fCurrent == null || !fCurrent.hasNext()) {
			if (!fIterators.hasNext()) {
				return false;
			}
			fCurrent = fIterators.next();
		}
		return true;
	}

	@Override
	public T next() {
		// This call also moves fCurrent to a non-empty iterator, so fCurrent is non-null below.
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		return fCurrent.next();
	}
}
