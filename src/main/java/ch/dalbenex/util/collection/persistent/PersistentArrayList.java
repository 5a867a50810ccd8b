/*
 * Wraps a pcollections TreePVector as an immutable list. All empty lists share one instance. The
 * Builder appends to a persistent vector, hands it over as the list, then starts again from empty.
 */
package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.AbstractCollectionBuilder;
import ch.dalbenex.util.collection.AbstractListBackedCollection;
import ch.dalbenex.util.collection.immutable.IImmutableList;

import java.util.List;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;

import org.pcollections.TreePVector;

/**
 * An immutable list on a pcollections vector; the persistent multimaps derive new lists from it cheaply.
 */
@Immutable
public final class PersistentArrayList<T> extends AbstractListBackedCollection<T> implements IImmutableList<T> {

	/**
	 * Shared by every empty list. The unchecked cast in empty() holds because this vector has no
	 * elements of any type.
	 */
	static final PersistentArrayList<Object> EMPTY = new PersistentArrayList<>(TreePVector.empty());

	final TreePVector<T> fList;

	PersistentArrayList(final TreePVector<T> list) {
		fList = list;
	}

	@SuppressWarnings("unchecked")
	static <T> PersistentArrayList<T> empty() {
		return (PersistentArrayList<T>) EMPTY;
	}

	public static <T> Builder<T> buildArrayList() {
		return new Builder<>();
	}

	@Override
	protected List<T> backingList() {
		return fList;
	}

	@Override
	public List<T> asUnmodifiableList() {
		// The vector is returned as is, because pcollections vectors reject the mutating calls of
		// List.
		return fList;
	}

	@NotThreadSafe
	public static class Builder<T> extends AbstractCollectionBuilder<T, IImmutableList<T>> {

		private TreePVector<T> fList = TreePVector.empty();

		@Override
		public boolean add(final T element) {
			fList = fList.plus(element);
			return true;
		}

		@Override
		public IImmutableList<T> createCollection() {
			final TreePVector<T> list = fList;
			// Reset so that the next collection built starts empty. The vector already handed out
			// is unaffected either way, since each plus makes a new vector.
			fList = TreePVector.empty();
			// An empty result becomes the shared empty list rather than a new wrapper.
			return list.isEmpty() ? PersistentArrayList.<T> empty() : new PersistentArrayList<>(list);
		}
	}
}
