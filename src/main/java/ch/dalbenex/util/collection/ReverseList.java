/*
 * Read-only reversed view over a list, without copying: indexes are mirrored, the two iterators
 * are swapped, and size and containment come straight from the base, so later changes to the base
 * show through. For a base of size 4, get(0) reads index 3 and get(3) reads index 0.
 */
package ch.dalbenex.util.collection;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * Reversed view of a list: {@code get(i)} is {@code base.get(size - 1 - i)}.
 */
public class ReverseList<T> extends AbstractOrderedCollection<T> implements IFastContainmentList<T> {

	private final IList<T> fBase;

	public ReverseList(final IList<T> base) {
		fBase = base;
	}

	public ReverseList(final List<? extends T> base) {
		this(new JavaListAdapter<T>(base));
	}

	public static <T> ReverseList<T> create(final List<? extends T> base) {
		return new ReverseList<T>(base);
	}

	@Override
	public boolean contains(final T element) {
		return fBase.contains(element);
	}

	@Override
	public T get(final int index) {
		return fBase.get(fBase.size() - 1 - index);
	}

	@Override
	public int size() {
		return fBase.size();
	}

	@Override
	public boolean isEmpty() {
		return fBase.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return fBase.reverseIterator();
	}

	@Override
	public Iterator<T> reverseIterator() {
		return fBase.iterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		// AbstractList supplies iteration and rejects set, add and remove, so this list only reads
		// through the view.
		return new AbstractList<T>() {

			@Override
			public T get(final int index) {
				return ReverseList.this.get(index);
			}

			@Override
			public int size() {
				return ReverseList.this.size();
			}
		};
	}
}
