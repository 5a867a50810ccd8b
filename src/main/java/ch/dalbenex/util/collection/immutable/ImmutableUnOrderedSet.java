/*
 * Immutable hash set reached through its Builder or of(), which deduplicate into a HashSet and
 * return the shared EMPTY instance for no elements. equals and hashCode go through two static
 * helpers that other IUnOrderedSet implementations can share, so equal sets compare equal and hash
 * alike whatever their class.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.AbstractCollectionBuilder;
import ch.dalbenex.util.collection.IUnOrderedSet;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;

/**
 * An immutable hash set. Equality has {@link Set} semantics across all {@link IUnOrderedSet} implementations.
 */
@Immutable
public class ImmutableUnOrderedSet<T> implements IImmutableUnOrderedSet<T> {

	static final ImmutableUnOrderedSet<Object> EMPTY = new ImmutableUnOrderedSet<>(new HashSet<>());

	private final Set<T> fSet;

	/** Takes ownership of the given set. */
	protected ImmutableUnOrderedSet(final HashSet<T> elements) {
		// Wraps the builder's set in an unmodifiable view, without copying.
		this(Collections.unmodifiableSet(elements));
	}

	/** @param set an unmodifiable set, used as is */
	protected ImmutableUnOrderedSet(final Set<T> set) {
		fSet = set;
	}

	public static <T> Builder<T> buildUnOrderedSet() {
		return new Builder<>();
	}

	public static <T> IImmutableUnOrderedSet<T> of(final Iterable<? extends T> elements) {
		final Builder<T> builder = new Builder<>();
		builder.addAll(elements);
		return builder.createCollection();
	}

	@Override
	public int size() {
		return fSet.size();
	}

	@Override
	public boolean isEmpty() {
		return fSet.isEmpty();
	}

	@Override
	public boolean contains(final T element) {
		return fSet.contains(element);
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		return fSet.contains(element);
	}

	@Override
	public Iterator<T> iterator() {
		return fSet.iterator();
	}

	@Override
	public boolean equals(@CheckForNull final Object object) {
		return unOrderedEquals(this, object);
	}

	@Override
	public int hashCode() {
		return unOrderedHashCode(this);
	}

	@Override
	public String toString() {
		return fSet.toString();
	}

	/** {@link Set#equals(Object)} semantics between unordered sets. */
	public static boolean unOrderedEquals(final IUnOrderedSet<?> set, @CheckForNull final Object object) {
		if (object == set) {
			return true;
		}
		// Anything that is not an IUnOrderedSet is unequal; a size mismatch ends the test before
		// any lookup.
		if (!(object instanceof IUnOrderedSet) || ((IUnOrderedSet<?>) object).size() != set.size()) {
			return false;
		}
		// With equal sizes and no duplicates on either side, finding every element of the other in
		// this set proves equality: {1, 2} against {2, 1} passes both lookups.
		for (final Object element : (IUnOrderedSet<?>) object) {
			if (!set.containsAny(element)) {
				return false;
			}
		}
		return true;
	}

	/** {@link Set#hashCode()} semantics: the sum of the element hash codes. */
	public static int unOrderedHashCode(final Iterable<?> set) {
		int hashCode = 0;
		for (final Object element : set) {
			// Null counts as 0 and the sum wraps on int overflow; order does not matter, so 1 and
			// 2 give 3 either way.
			hashCode += element == null ? 0 : element.hashCode();
		}
		return hashCode;
	}

	/**
	 * Collects unique elements.
	 */
	@NotThreadSafe
	public static class Builder<T> extends AbstractCollectionBuilder<T, IImmutableUnOrderedSet<T>> {

		private HashSet<T> fElements = new HashSet<>();

		@Override
		public boolean add(final T element) {
			return fElements.add(element);
		}

		@Override
		public IImmutableUnOrderedSet<T> createCollection() {
			final HashSet<T> elements = fElements;
			// A fresh set keeps later adds on this builder from reaching the built, wrapped set.
			fElements = new HashSet<>();
			// No singleton special case: one element still gets a full instance.
			if (elements.isEmpty()) {
				return ImmutableCollections.emptyUnOrderedSet();
			}
			return new ImmutableUnOrderedSet<>(elements);
		}
	}
}
