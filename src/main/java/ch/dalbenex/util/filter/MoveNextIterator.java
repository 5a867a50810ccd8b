package ch.dalbenex.util.filter;

import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Adapts a cursor ({@link IMoveNext}) to an {@link Iterator}.
 */
@NotThreadSafe
public class MoveNextIterator<T> implements Iterator<T> {

	/** A cursor: {@link #moveNext()} advances and returns false at the end; {@link #current()} is the element. */
	public interface IMoveNext<T> {
		boolean moveNext();

		T current();
	}

	/** A cursor whose subclass sets the current element in {@link #moveNext()}. */
	public abstract static class AbstractMoveNext<T> implements IMoveNext<T> {
		@CheckForNull
		private T fCurrent;

		protected void setCurrent(final T current) {
			fCurrent = current;
		}

		@Override
		public T current() {
			return fCurrent;
		}
	}

	/** A cursor over an iterator. */
	public static <T> IMoveNext<T> create(final Iterator<? extends T> iterator) {
		return new AbstractMoveNext<T>() {
			@Override
			public boolean moveNext() {
				if (!iterator.hasNext()) {
					return false;
				}
				setCurrent(iterator.next());
				return true;
			}
		};
	}

	private final IMoveNext<T> fMoveNext;

	private boolean fLoaded;

	private boolean fHasNext;

	public MoveNextIterator(final IMoveNext<T> moveNext) {
		fMoveNext = moveNext;
	}

	@Override
	public boolean hasNext() {
		if (!fLoaded) {
			fHasNext = fMoveNext.moveNext();
			fLoaded = true;
		}
		return fHasNext;
	}

	@Override
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		fLoaded = false;
		return fMoveNext.current();
	}
}
