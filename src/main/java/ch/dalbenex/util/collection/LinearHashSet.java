package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * Hash set with open addressing and linear probing. Null elements are not supported. The table is
 * allocated on the first insertion, so empty sets are cheap.
 */
@NotThreadSafe
public class LinearHashSet<T> implements IUnOrderedSet<T> {

	private static final int INITIAL_CAPACITY = 4;

	/** slots, null when free; length is a power of two */
	@CheckForNull
	private Object[] fTable;
	private int fSize;

	public LinearHashSet() {
		// table is allocated lazily
	}

	private static int slotOf(final Object element, final int mask) {
		final int hash = element.hashCode();
		return (hash ^ (hash >>> 16)) & mask;
	}

	/** @return the slot holding an element equal to the argument, or -1 */
	private int find(@CheckForNull final Object element) {
		final Object[] table = fTable;
		if (table == null || element == null) {
			return -1;
		}
		final int mask = table.length - 1;
		int slot = slotOf(element, mask);
		while (true) {
			final Object current = table[slot];
			if (current == null) {
				return -1;
			}
			if (current == element || current.equals(element)) {
				return slot;
			}
			slot = (slot + 1) & mask;
		}
	}

	private static void insert(final Object[] table, final Object element) {
		final int mask = table.length - 1;
		int slot = slotOf(element, mask);
		while (table[slot] != null) {
			slot = (slot + 1) & mask;
		}
		table[slot] = element;
	}

	private void resize(final int capacity) {
		final Object[] old = fTable;
		final Object[] table = new Object[capacity];
		if (old != null) {
			for (final Object element : old) {
				if (element != null) {
					insert(table, element);
				}
			}
		}
		fTable = table;
	}

	/** Removes the element in the slot and shifts the following cluster back (no tombstones). */
	private void removeSlot(final int removedSlot) {
		final Object[] table = fTable;
		final int mask = table.length - 1;
		int free = removedSlot;
		table[free] = null;
		int slot = (free + 1) & mask;
		while (table[slot] != null) {
			final Object element = table[slot];
			final int home = slotOf(element, mask);
			// move the element if its home slot is not in the cyclic range (free, slot]
			final boolean inRange = free <= slot ? (free < home && home <= slot) : (free < home || home <= slot);
			if (!inRange) {
				table[free] = element;
				table[slot] = null;
				free = slot;
			}
			slot = (slot + 1) & mask;
		}
		fSize--;
	}

	public boolean add(final T element) {
		if (element == null) {
			throw new IllegalArgumentException("null elements are not supported");
		}
		if (find(element) >= 0) {
			return false;
		}
		if (fTable == null) {
			resize(INITIAL_CAPACITY);
		}
		else if ((fSize + 1) * 4 > fTable.length * 3) {
			resize(fTable.length * 2);
		}
		insert(fTable, element);
		fSize++;
		return true;
	}

	public void addAll(final Iterable<? extends T> elements) {
		for (final T element : elements) {
			add(element);
		}
	}

	public boolean remove(final T element) {
		final int slot = find(element);
		if (slot < 0) {
			return false;
		}
		removeSlot(slot);
		return true;
	}

	/** @return the stored instance equal to the argument, or null */
	@CheckForNull
	public T getContainedOrNull(final T element) {
		final int slot = find(element);
		return slot < 0 ? null : element(slot);
	}

	/** Removes the stored instance equal to the argument and returns it, or null if there is none. */
	@CheckForNull
	public T removeCurrentOrNull(final T element) {
		final int slot = find(element);
		if (slot < 0) {
			return null;
		}
		final T result = element(slot);
		removeSlot(slot);
		return result;
	}

	@SuppressWarnings("unchecked")
	private T element(final int slot) {
		return (T) fTable[slot];
	}

	public void clear() {
		fTable = null;
		fSize = 0;
	}

	@Override
	public boolean contains(final T element) {
		return find(element) >= 0;
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		return find(element) >= 0;
	}

	@Override
	public int size() {
		return fSize;
	}

	@Override
	public Iterator<T> iterator() {
		final Object[] table = fTable;
		return new Iterator<T>() {

			private int fNextSlot = advance(0);

			private int advance(final int from) {
				int slot = from;
				if (table != null) {
					while (slot < table.length && table[slot] == null) {
						slot++;
					}
					return slot;
				}
				return 0;
			}

			@Override
			public boolean hasNext() {
				return table != null && fNextSlot < table.length;
			}

			@Override
			public T next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				@SuppressWarnings("unchecked")
				final T result = (T) table[fNextSlot];
				fNextSlot = advance(fNextSlot + 1);
				return result;
			}
		};
	}

	/** {@link java.util.Set} semantics among {@link IUnOrderedSet}s. */
	@Override
	public boolean equals(@CheckForNull final Object object) {
		return ImmutableUnOrderedSet.unOrderedEquals(this, object);
	}

	@Override
	public int hashCode() {
		return ImmutableUnOrderedSet.unOrderedHashCode(this);
	}

	@Override
	public String toString() {
		return AbstractOrderedCollection.toString(this);
	}
}
