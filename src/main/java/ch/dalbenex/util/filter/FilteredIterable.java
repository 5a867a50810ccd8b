/*
 * Pairs a source iterable with a filter so that each iterator call starts a fresh FilteredIterator
 * over a new source iterator; nothing is filtered until iteration.
 */
package ch.dalbenex.util.filter;

import java.util.Iterator;

import javax.annotation.concurrent.Immutable;

/**
 * A lazy view of the elements of an iterable that a filter includes.
 */
@Immutable
public final class FilteredIterable<T> implements Iterable<T> {

	private final Iterable<? extends T> fSource;

	private final IFilter<? super T> fFilter;

	private FilteredIterable(final Iterable<? extends T> source, final IFilter<? super T> filter) {
		fSource = source;
		fFilter = filter;
	}

	public static <T> Iterable<T> create(final Iterable<? extends T> source, final IFilter<? super T> filter) {
		return new FilteredIterable<T>(source, filter);
	}

	@Override
	public Iterator<T> iterator() {
		// A new source iterator per call lets the view be iterated more than once.
		return new FilteredIterator<T>(fSource.iterator(), fFilter);
	}
}
