/*
 * Immutable set that holds its elements twice: an unmodifiable list for order and positions, and
 * an unmodifiable view of the builder's LinkedHashSet for membership. The Builder deduplicates in
 * first-insertion order and returns the shared empty set, a singleton set or this class by size.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.AbstractCollectionBuilder;
import ch.dalbenex.util.collection.AbstractListBackedCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;

/**
 * An immutable insertion-ordered set: an array for the order plus a hash set for containment.
 */
@Immutable
public class ImmutableOrderedSet<T> extends AbstractListBackedCollection<T> implements IImmutableOrderedSet<T> {

	static final ImmutableOrderedSet<Object> EMPTY = new ImmutableOrderedSet<>(new LinkedHashSet<>());

	private final List<T> fElements;
	private final Set<T> fSet;

	/** Takes ownership of the given set. */
	protected ImmutableOrderedSet(final LinkedHashSet<T> elements) {
		// The set is wrapped, not copied; only the list is a fresh copy, taken in the set's
		// iteration order.
		fSet = Collections.unmodifiableSet(elements);
		fElements = Collections.unmodifiableList(new ArrayList<>(elements));
	}

	public static <T> Builder<T> buildOrderedSet() {
		return new Builder<>();
	}

	@Override
	protected List<T> backingList() {
		return fElements;
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		return fSet.contains(element);
	}

	@Override
	public int indexOf(final T element) {
		// The hash lookup answers absent elements without a scan; only present ones pay for the
		// linear indexOf. With b, a, c, indexOf(a) gives 1.
		return fSet.contains(element) ? fElements.indexOf(element) : -1;
	}

	/**
	 * Collects unique elements; an element added twice keeps its first position.
	 */
	@NotThreadSafe
	public static class Builder<T> extends AbstractCollectionBuilder<T, IImmutableOrderedSet<T>> {

		private LinkedHashSet<T> fElements = new LinkedHashSet<>();

		@Override
		public boolean add(final T element) {
			return fElements.add(element);
		}

		@Override
		public IImmutableOrderedSet<T> createCollection() {
			final LinkedHashSet<T> elements = fElements;
			// Swapping in a new set keeps later adds from reaching the set the built collection
			// now wraps.
			fElements = new LinkedHashSet<>();
			switch (elements.size()) {
			case 0:
				return ImmutableCollections.emptyOrderedSet();
			case 1:
				return new ImmutableSingletonOrderedSet<>(elements.iterator().next());
			default:
				return new ImmutableOrderedSet<>(elements);
			}
		}
	}
}
