/*
 * Wraps a pcollections hash set and passes it to ImmutableUnOrderedSet as the viewed set. Every
 * change builds a new pcollections set and goes through update. update returns this set when
 * nothing changed, and the shared empty set when the result is empty. The Builder ends in the same
 * update.
 */
package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.AbstractCollectionBuilder;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.NotThreadSafe;

import org.pcollections.HashTreePSet;
import org.pcollections.MapPSet;

/**
 * {@link IPersistentUnOrderedSet} on a pcollections hash set (itself unmodifiable, so it is the viewed set).
 */
@Immutable
final class PersistentUnOrderedSet<T> extends ImmutableUnOrderedSet<T> implements IPersistentUnOrderedSet<T> {

	/**
	 * This is the one instance that update returns for any empty result. empty() casts it, which
	 * holds because it has no element.
	 */
	static final PersistentUnOrderedSet<Object> EMPTY = new PersistentUnOrderedSet<>(HashTreePSet.empty());

	private final MapPSet<T> fSet;

	PersistentUnOrderedSet(final MapPSet<T> set) {
		super(set);
		fSet = set;
	}

	@SuppressWarnings("unchecked")
	static <T> PersistentUnOrderedSet<T> empty() {
		return (PersistentUnOrderedSet<T>) EMPTY;
	}

	private IPersistentUnOrderedSet<T> update(final MapPSet<T> set) {
		if (set == fSet) {
			return this;
		}
		return set.isEmpty() ? PersistentUnOrderedSet.<T> empty() : new PersistentUnOrderedSet<>(set);
	}

	@Override
	public IPersistentUnOrderedSet<T> add(final T element) {
		// The contains check returns this set for an element already present.
		return fSet.contains(element) ? this : update(fSet.plus(element));
	}

	@Override
	public IPersistentUnOrderedSet<T> addAll(final Iterable<? extends T> elements) {
		// Elements already present are skipped. Adding only known elements therefore leaves the
		// same set instance, and update returns this.
		MapPSet<T> set = fSet;
		for (final T element : elements) {
			if (!set.contains(element)) {
				set = set.plus(element);
			}
		}
		return update(set);
	}

	@Override
	public IPersistentUnOrderedSet<T> remove(final T element) {
		return fSet.contains(element) ? update(fSet.minus(element)) : this;
	}

	@NotThreadSafe
	static final class Builder<T> extends AbstractCollectionBuilder<T, IPersistentUnOrderedSet<T>> {

		private MapPSet<T> fSet = HashTreePSet.empty();

		@Override
		public boolean add(final T element) {
			// The return value reports whether the element was new.
			if (fSet.contains(element)) {
				return false;
			}
			fSet = fSet.plus(element);
			return true;
		}

		@Override
		public IPersistentUnOrderedSet<T> createCollection() {
			final MapPSet<T> set = fSet;
			fSet = HashTreePSet.empty();
			// The field is reset first so the builder can start a new set. Going through update
			// turns an empty builder into the shared empty set.
			return PersistentUnOrderedSet.<T> empty().update(set);
		}
	}
}
