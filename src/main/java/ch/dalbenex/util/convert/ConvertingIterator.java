/*
 * Adapts an iterator by passing each element through a converter as next() returns it. hasNext and
 * remove go straight to the source.
 */
package ch.dalbenex.util.convert;

import java.util.Iterator;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * An iterator converting the elements of another iterator lazily.
 */
@NotThreadSafe
public class ConvertingIterator<S, T> implements Iterator<T> {

	private final Iterator<? extends S> fSource;

	private final IConverter<? super S, ? extends T> fConverter;

	public ConvertingIterator(final Iterator<? extends S> source, final IConverter<? super S, ? extends T> converter) {
		fSource = source;
		fConverter = converter;
	}

	public static <S, T> Iterator<T> create(final Iterator<? extends S> source, final IConverter<? super S, ? extends T> converter) {
		return new ConvertingIterator<S, T>(source, converter);
	}

	@Override
	public boolean hasNext() {
		return fSource.hasNext();
	}

	@Override
	public T next() {
		// The converter runs on every call and nothing is cached, so each source element is
		// converted once per pass.
		return fConverter.convert(fSource.next());
	}

	@Override
	public void remove() {
		// Removes from the source the element behind the last converted one. A source without
		// removal fails here as it would on its own.
		fSource.remove();
	}
}
