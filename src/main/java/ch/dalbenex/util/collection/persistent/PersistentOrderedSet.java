package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.AbstractOrderedCollection;

import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

import org.pcollections.HashTreePSet;
import org.pcollections.MapPSet;
import org.pcollections.TreePVector;

/**
 * {@link IPersistentOrderedSet} on a pcollections vector (order) and hash set (containment).
 */
@Immutable
final class PersistentOrderedSet<T> extends AbstractOrderedCollection<T> implements IPersistentOrderedSet<T> {

	private final TreePVector<T> fList;
	private final MapPSet<T> fSet;

	private PersistentOrderedSet(final TreePVector<T> list, final MapPSet<T> set) {
		fList = list;
		fSet = set;
	}

	/** @return a set of the given elements in their order, without duplicates */
	static <T> PersistentOrderedSet<T> create(final Iterable<? extends T> elements) {
		TreePVector<T> list = TreePVector.empty();
		MapPSet<T> set = HashTreePSet.empty();
		for (final T element : elements) {
			if (!set.contains(element)) {
				set = set.plus(element);
				list = list.plus(element);
			}
		}
		return new PersistentOrderedSet<>(list, set);
	}

	@Override
	public int size() {
		return fList.size();
	}

	@Override
	public boolean isEmpty() {
		return fList.isEmpty();
	}

	@Override
	public T get(final int index) {
		return fList.get(index);
	}

	@Override
	public T getLast() {
		return super.getLast();
	}

	@Override
	public Iterator<T> reverseIterator() {
		return super.reverseIterator();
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
	public int indexOf(final T element) {
		return fSet.contains(element) ? fList.indexOf(element) : -1;
	}

	@Override
	public Iterator<T> iterator() {
		return fList.iterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		return fList;
	}
}
