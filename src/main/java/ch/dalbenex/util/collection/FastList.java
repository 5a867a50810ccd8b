/*
 * A list that answers containment by a linear scan while small. Once a lookup finds more than 16
 * elements, it builds an element-to-count map that every later add, set and remove keeps current.
 * The counts let containsAny and remove decide absence without scanning, while the array list
 * stays the source of order and index access.
 */
package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * Array list with a hash accelerated {@link #contains(Object)} once the list grows large.
 */
@NotThreadSafe
public class FastList<T> extends AbstractListBackedCollection<T> implements IFastContainmentList<T> {

	private static final int HASH_THRESHOLD = 16;

	private final ArrayList<T> fList;
	/** element to number of occurrences; null until needed */
	@CheckForNull
	private HashMap<T, Integer> fCounts;

	public FastList() {
		fList = new ArrayList<>();
	}

	public FastList(final int size) {
		fList = new ArrayList<>(size);
	}

	@SafeVarargs
	public FastList(final T... elements) {
		this(elements.length);
		Collections.addAll(fList, elements);
	}

	public FastList(final ICollection<? extends T> elements) {
		this(elements, elements.size());
	}

	public FastList(final Iterable<? extends T> elements, final int size) {
		this(size);
		for (final T element : elements) {
			fList.add(element);
		}
	}

	/**
	 * Does nothing until containsAny has built the counts; before that, nothing is tracked.
	 */
	private void countAdded(final T element) {
		if (fCounts != null) {
			fCounts.merge(element, 1, Integer::sum);
		}
	}

	private void countRemoved(final T element) {
		if (fCounts != null) {
			// Drops the key when its count reaches zero, so a missing key reliably means the
			// element is absent.
			fCounts.computeIfPresent(element, (key, count) -> count == 1 ? null : count - 1);
		}
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		if (fCounts == null) {
			// For example, with 16 elements the list is scanned; with 17 the counts are built once
			// and then kept.
			if (fList.size() <= HASH_THRESHOLD) {
				return fList.contains(element);
			}
			final HashMap<T, Integer> counts = new HashMap<>();
			for (final T current : fList) {
				counts.merge(current, 1, Integer::sum);
			}
			fCounts = counts;
		}
		return fCounts.containsKey(element);
	}

	public boolean add(final T element) {
		fList.add(element);
		countAdded(element);
		return true;
	}

	public void add(final int index, final T element) {
		fList.add(index, element);
		countAdded(element);
	}

	public void addAll(final Iterable<? extends T> elements) {
		for (final T element : elements) {
			add(element);
		}
	}

	/** Removes the first occurrence. */
	public boolean remove(final T element) {
		// Once counts exist, a missing key answers false without scanning the array.
		if (fCounts != null && !fCounts.containsKey(element)) {
			return false;
		}
		if (!fList.remove(element)) {
			return false;
		}
		countRemoved(element);
		return true;
	}

	public T set(final int index, final T element) {
		final T old = fList.set(index, element);
		// Replacing an element moves one occurrence from the old value to the new one in the
		// counts.
		countRemoved(old);
		countAdded(element);
		return old;
	}

	/** Frees unused capacity. */
	public void compact() {
		fList.trimToSize();
	}

	@Override
	protected List<T> backingList() {
		return fList;
	}

	/** @return a new list with the elements sorted by the comparator */
	public List<T> asSortedList(final Comparator<? super T> comparator) {
		return CollectionUtil.asSortedList(fList, comparator);
	}
}
