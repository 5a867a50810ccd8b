package ch.dalbenex.util.filter;

import javax.annotation.CheckForNull;

/**
 * Cursors: an iteration by {@link IMoveNext#moveNext()} and {@link IMoveNext#current()}.
 */
public final class MoveNextIterator {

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

	private MoveNextIterator() {
		// only the cursor types
	}
}
