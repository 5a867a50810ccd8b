/*
 * Provides addAll by passing each element to add in iteration order.
 */
package ch.dalbenex.util.collection;

public abstract class AbstractCollectionBuilder<T, C> implements ICollectionBuilder<T, C> {

	@Override
	public void addAll(final Iterable<? extends T> elements) {
		for (final T element : elements) {
			add(element);
		}
	}
}
