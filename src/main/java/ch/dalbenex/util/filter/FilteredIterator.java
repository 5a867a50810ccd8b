/*
 * Looks one element ahead: the constructor and each next call advance the source to the next
 * included element and buffer it, so hasNext only reads a flag.
 */
package ch.dalbenex.util.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * An iterator over the elements of another iterator that a filter includes.
 */
@NotThreadSafe
public class FilteredIterator<T> implements Iterator<T> {

	private final Iterator<? extends T> fSource;

	private final IFilter<? super T> fFilter;

	private boolean fHasNext;

	private T fNext;

	public FilteredIterator(final Iterator<? extends T> source, final IFilter<? super T> filter) {
		fSource = source;
		fFilter = filter;
		// The filter and the source already run here, before hasNext is first called.
		advance();
	}

	private void advance() {
		while (fSource.hasNext()) {
			final T element = fSource.next();
			if (fFilter.include(element)) {
				fNext = element;
				fHasNext = true;
				return;
			}
		}
		// Clearing the buffer drops the reference to the last returned element.
		fNext = null;
		fHasNext = false;
	}

	@Override
	public boolean hasNext() {
		return fHasNext;
	}

	@Override
	public T next() {
		if (!fHasNext) {
			throw new NoSuchElementException();
		}
		final T result = fNext;
		advance();
		return result;
	}
}
