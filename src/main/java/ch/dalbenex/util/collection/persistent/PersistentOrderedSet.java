package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.immutable.ImmutableOrderedSet;

import java.util.Iterator;
import java.util.LinkedHashSet;

import net.jcip.annotations.Immutable;

/**
 * {@link IPersistentOrderedSet} on an {@link ImmutableOrderedSet}. Its static type stays
 * {@link IPersistentOrderedSet} (see there).
 */
@Immutable
final class PersistentOrderedSet<T> extends ImmutableOrderedSet<T> implements IPersistentOrderedSet<T> {

	private PersistentOrderedSet(final LinkedHashSet<T> elements) {
		super(elements);
	}

	/** @return a set of the given elements in their order, without duplicates */
	static <T> PersistentOrderedSet<T> create(final Iterable<? extends T> elements) {
		final LinkedHashSet<T> set = new LinkedHashSet<>();
		for (final T element : elements) {
			set.add(element);
		}
		return new PersistentOrderedSet<>(set);
	}

	@Override
	public T getLast() {
		return super.getLast();
	}

	@Override
	public Iterator<T> reverseIterator() {
		return super.reverseIterator();
	}
}
