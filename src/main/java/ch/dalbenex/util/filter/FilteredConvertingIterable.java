package ch.dalbenex.util.filter;

/**
 * Filters and converts elements through a cursor factory.
 */
public final class FilteredConvertingIterable {

	/** Creates a cursor over the resulting elements from a cursor over the source elements. */
	public interface IMoveNextFactory<S, T> {
		MoveNextIterator.IMoveNext<T> create(MoveNextIterator.IMoveNext<S> source);
	}

	private FilteredConvertingIterable() {
		// only the factory type
	}
}
