/*
 * Wraps another builder and forwards only the elements that the filter includes; creating the
 * collection is delegated unchanged.
 */
package ch.dalbenex.util.collection;

import ch.dalbenex.util.filter.IFilter;

import net.jcip.annotations.NotThreadSafe;

/**
 * A builder that passes only the elements accepted by a filter on to another builder.
 */
@NotThreadSafe
public class FilteredCollectionBuilder<T, C> extends AbstractCollectionBuilder<T, C> {

	private final ICollectionBuilder<T, C> fBuilder;
	private final IFilter<? super T> fFilter;

	protected FilteredCollectionBuilder(final ICollectionBuilder<T, C> builder, final IFilter<? super T> filter) {
		fBuilder = builder;
		fFilter = filter;
	}

	public static <T, C> ICollectionBuilder<T, C> create(final ICollectionBuilder<T, C> builder, final IFilter<? super T> filter) {
		return new FilteredCollectionBuilder<>(builder, filter);
	}

	@Override
	public boolean add(final T element) {
		// Short-circuits: a rejected element is never passed on and yields false, just as a
		// rejection by the inner builder does.
		return fFilter.include(element) && fBuilder.add(element);
	}

	@Override
	public C createCollection() {
		return fBuilder.createCollection();
	}
}
