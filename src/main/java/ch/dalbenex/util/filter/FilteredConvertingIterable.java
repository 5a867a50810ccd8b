package ch.dalbenex.util.filter;

import java.util.Iterator;

import javax.annotation.concurrent.Immutable;

/**
 * A lazy view of an iterable whose elements are filtered and converted by a cursor factory.
 */
@Immutable
public final class FilteredConvertingIterable<S, T> implements Iterable<T> {

	/** Creates a cursor over the resulting elements from a cursor over the source elements. */
	public interface IMoveNextFactory<S, T> {
		MoveNextIterator.IMoveNext<T> create(MoveNextIterator.IMoveNext<S> source);
	}

	private final Iterable<? extends S> fSource;

	private final IMoveNextFactory<S, T> fFactory;

	private FilteredConvertingIterable(final Iterable<? extends S> source, final IMoveNextFactory<S, T> factory) {
		fSource = source;
		fFactory = factory;
	}

	public static <S, T> Iterable<T> create(final Iterable<? extends S> source, final IMoveNextFactory<S, T> factory) {
		return new FilteredConvertingIterable<S, T>(source, factory);
	}

	@Override
	public Iterator<T> iterator() {
		return new MoveNextIterator<T>(fFactory.create(MoveNextIterator.<S> create(fSource.iterator())));
	}
}
