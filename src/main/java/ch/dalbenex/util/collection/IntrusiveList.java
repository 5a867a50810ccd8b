package ch.dalbenex.util.collection;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * Doubly linked list whose elements carry their own links (they extend {@link Link}), so insertion and
 * removal need no allocation. An element can be in at most one list at a time.
 */
@NotThreadSafe
public class IntrusiveList<L> implements Iterable<L> {

	/** Base class of the list elements. */
	public static abstract class Link<L> {

		@CheckForNull
		private Link<?> fPrevious;
		@CheckForNull
		private Link<?> fNext;
		@CheckForNull
		private IntrusiveList<?> fList;

		protected Link() {
			// not linked
		}

		/** @return true if the element is in no list */
		public boolean isDetached() {
			return fList == null;
		}
	}

	@CheckForNull
	private Link<?> fHead;
	@CheckForNull
	private Link<?> fTail;
	private int fSize;

	private static Link<?> link(final Object element) {
		return (Link<?>) element;
	}

	@SuppressWarnings("unchecked")
	private L element(final Link<?> link) {
		return (L) link;
	}

	/** Inserts the element at the front; it must not be in a list. */
	public void insertFront(final L element) {
		final Link<?> link = link(element);
		if (link.fList != null) {
			throw new IllegalStateException("element is already in a list: " + element);
		}
		link.fList = this;
		link.fPrevious = null;
		link.fNext = fHead;
		if (fHead != null) {
			fHead.fPrevious = link;
		}
		else {
			fTail = link;
		}
		fHead = link;
		fSize++;
	}

	/** @return true if the element was in this list and has been removed */
	public boolean remove(final L element) {
		final Link<?> link = link(element);
		if (link.fList != this) {
			return false;
		}
		unlink(link);
		return true;
	}

	private void unlink(final Link<?> link) {
		final Link<?> previous = link.fPrevious;
		final Link<?> next = link.fNext;
		if (previous != null) {
			previous.fNext = next;
		}
		else {
			fHead = next;
		}
		if (next != null) {
			next.fPrevious = previous;
		}
		else {
			fTail = previous;
		}
		link.fPrevious = null;
		link.fNext = null;
		link.fList = null;
		fSize--;
	}

	/** Removes and returns the last element, null if empty. */
	@CheckForNull
	public L removeTail() {
		final Link<?> tail = fTail;
		if (tail == null) {
			return null;
		}
		unlink(tail);
		return element(tail);
	}

	public int size() {
		return fSize;
	}

	public boolean isEmpty() {
		return fSize == 0;
	}

	/** Iterates from the front to the tail; the current element may be removed meanwhile. */
	@Override
	public Iterator<L> iterator() {
		return new Iterator<L>() {

			@CheckForNull
			private Link<?> fNextLink = fHead;

			@Override
			public boolean hasNext() {
				return fNextLink != null;
			}

			@Override
			public L next() {
				final Link<?> current = fNextLink;
				if (current == null) {
					throw new NoSuchElementException();
				}
				fNextLink = current.fNext;
				return element(current);
			}
		};
	}
}
