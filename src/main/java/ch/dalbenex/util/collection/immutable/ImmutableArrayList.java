/*
 * Immutable list filled through its Builder, which hands its ArrayList over and picks the shared
 * empty list, a singleton list or this class by element count. Membership tests scan lists of up
 * to 8 elements; above that they use a HashSet built on first use and cached.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.AbstractCollectionBuilder;
import ch.dalbenex.util.collection.AbstractListBackedCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;

/**
 * An immutable array based list. Containment tests of larger lists use a lazily built hash set.
 */
@Immutable
public class ImmutableArrayList<T> extends AbstractListBackedCollection<T> implements IImmutableFastContainmentList<T> {

	private static final int HASH_THRESHOLD = 8;

	private final List<T> fElements;

	/**
	 * volatile publishes the cached set to other threads; threads racing may each build one, which
	 * only repeats work since every copy holds the same elements.
	 */
	@CheckForNull
	private volatile Set<Object> fHashSet = null;

	/**
	 * Wraps the given list without copying, so the caller must not change it afterwards; the
	 * builder meets this by dropping its reference.
	 */
	protected ImmutableArrayList(final List<T> elements) {
		fElements = Collections.unmodifiableList(elements);
	}

	public static <T> Builder<T> builder() {
		return new Builder<>(10);
	}

	public static <T> Builder<T> builder(final int capacity) {
		return new Builder<>(capacity);
	}

	@Override
	protected List<T> backingList() {
		return fElements;
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		if (fElements.size() <= HASH_THRESHOLD) {
			return fElements.contains(element);
		}
		Set<Object> hashSet = fHashSet;
		if (hashSet == null) {
			hashSet = new HashSet<>(fElements);
			fHashSet = hashSet;
		}
		return hashSet.contains(element);
	}

	/**
	 * Collects the elements in their order (duplicates included).
	 */
	@NotThreadSafe
	public static class Builder<T> extends AbstractCollectionBuilder<T, IImmutableList<T>> {

		private ArrayList<T> fElements;

		public Builder(final int capacity) {
			fElements = new ArrayList<>(capacity);
		}

		@Override
		public boolean add(final T element) {
			return fElements.add(element);
		}

		@Override
		public IImmutableFastContainmentList<T> createCollection() {
			final ArrayList<T> elements = fElements;
			// A fresh list keeps later adds on this builder away from the collection just built.
			fElements = new ArrayList<>();
			switch (elements.size()) {
			case 0:
				return ImmutableEmptyList.instance();
			case 1:
				return new ImmutableSingletonList<>(elements.get(0));
			default:
				elements.trimToSize();
				return new ImmutableArrayList<>(elements);
			}
		}
	}
}
