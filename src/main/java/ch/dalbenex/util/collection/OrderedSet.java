package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * Mutable set that keeps the insertion order. Small sets use a linear search, larger ones a hash index.
 */
@NotThreadSafe
public class OrderedSet<T> extends AbstractListBackedCollection<T> implements IOrderedSet<T> {

	private static final int HASH_THRESHOLD = 8;

	private final ArrayList<T> fList;
	@CheckForNull
	private HashSet<T> fIndex;

	public OrderedSet() {
		fList = new ArrayList<>();
	}

	public OrderedSet(final int size) {
		fList = new ArrayList<>(size);
	}

	@SafeVarargs
	public OrderedSet(final T... elements) {
		this(elements.length);
		for (final T element : elements) {
			add(element);
		}
	}

	public OrderedSet(final ICollection<? extends T> elements) {
		this(elements, elements.size());
	}

	public OrderedSet(final Iterable<? extends T> elements, final int size) {
		this(elements.iterator(), size);
	}

	public OrderedSet(final Iterator<? extends T> elements, final int size) {
		this(size);
		while (elements.hasNext()) {
			add(elements.next());
		}
	}

	/** Updates the hash index after the element was added to the list. */
	private void indexAdded(final T element) {
		if (fIndex != null) {
			fIndex.add(element);
		}
		else if (fList.size() > HASH_THRESHOLD) {
			fIndex = new HashSet<>(fList);
		}
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		final HashSet<T> index = fIndex;
		return index != null ? index.contains(element) : fList.contains(element);
	}

	/** Appends the element unless it is already contained. */
	public boolean add(final T element) {
		if (contains(element)) {
			return false;
		}
		fList.add(element);
		indexAdded(element);
		return true;
	}

	/** Inserts the element at the given index unless it is already contained. */
	public void add(final int index, final T element) {
		if (contains(element)) {
			return;
		}
		fList.add(index, element);
		indexAdded(element);
	}

	/** Replaces the element at the given index; the new element must not be contained elsewhere. */
	public T set(final int index, final T element) {
		final T old = fList.get(index);
		if (!old.equals(element) && contains(element)) {
			throw new IllegalArgumentException("element already contained: " + element);
		}
		fList.set(index, element);
		if (fIndex != null) {
			// also replaces the stored instance of an equal element
			fIndex.remove(old);
			fIndex.add(element);
		}
		return old;
	}

	public void addAll(final Iterable<? extends T> elements) {
		for (final T element : elements) {
			add(element);
		}
	}

	public boolean remove(final T element) {
		if (fIndex != null && !fIndex.remove(element)) {
			return false;
		}
		return fList.remove(element);
	}

	public void removeAll(final Iterable<? extends T> elements) {
		for (final T element : elements) {
			remove(element);
		}
	}

	/** Frees unused capacity. */
	public void compact() {
		fList.trimToSize();
	}

	@Override
	public int indexOf(final T element) {
		if (fIndex != null && !fIndex.contains(element)) {
			return -1;
		}
		return fList.indexOf(element);
	}

	@Override
	protected List<T> backingList() {
		return fList;
	}

	@Override
	public T getFirst() {
		if (fList.isEmpty()) {
			throw new NoSuchElementException("Tried to get first element of an empty set!");
		}
		return fList.get(0);
	}

	@Override
	@CheckForNull
	public T getFirstOrNull() {
		return fList.isEmpty() ? null : fList.get(0);
	}

	@Override
	public Iterator<T> iterator() {
		final Iterator<T> iterator = fList.iterator();
		return new Iterator<T>() {

			@CheckForNull
			private T fCurrent;

			@Override
			public boolean hasNext() {
				return iterator.hasNext();
			}

			@Override
			public T next() {
				fCurrent = iterator.next();
				return fCurrent;
			}

			@Override
			public void remove() {
				iterator.remove();
				if (fIndex != null) {
					fIndex.remove(fCurrent);
				}
			}
		};
	}

	/** The result must neither be modified nor held. */
	public Set<T> asUnmodifiableSet() {
		return Collections.unmodifiableSet(new LinkedHashSet<>(fList));
	}
}
