/*
 * Tells where an added statement goes, and apply forwards the statement to the matching IAddable
 * method. AT_BEGIN and AT_END are shared instances that do not override equals, so they compare by
 * identity. Before and After hold a neighbouring statement and compare and hash by that neighbour,
 * which lets equal Add and Remove patches be recognised as inverse pairs.
 */
package ch.dalbenex.core.patch;

import ch.dalbenex.core.Statement;
import ch.dalbenex.util.Assert;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
@Immutable
public interface IStatementPosition {

	void apply(final IAddable addable, final Statement statement);

	/**
	 * AtBegin keeps identity equality, so positions match only when both use this shared instance.
	 */
	final static IStatementPosition AT_BEGIN = new AtBegin();

	final static class AtBegin implements IStatementPosition {

		protected AtBegin() {
		}

		@Override
		public void apply(final IAddable addable, final Statement statement) {
			addable.addAtBegin(statement);
		}

		@Override
		public String toString() {
			return "AtBegin";
		}

	}

	final static IStatementPosition AT_END = new AtEnd();

	final static class AtEnd implements IStatementPosition {

		protected AtEnd() {
		}

		@Override
		public void apply(final IAddable addable, final Statement statement) {
			addable.addAtEnd(statement);
		}

		@Override
		public String toString() {
			return "AtEnd";
		}

	}

	/**
	 * Inserts the statement directly before fNext; the constructor asserts that neighbour is
	 * non-null.
	 */
	public static class Before implements IStatementPosition {
		private final Statement fNext;

		public Before(final Statement next) {
			Assert.assertNotNull(next);
			fNext = next;
		}

		@Override
		public void apply(final IAddable addable, final Statement statement) {
			addable.addBefore(statement, fNext);
		}

		@Override
		public boolean equals(final Object o) {
			// Equal when the other object is also a Before with an equal neighbour; hashCode uses
			// the same neighbour, so the two agree.
			if ((o == null) || (getClass() != o.getClass()))
				return false;
			return fNext.equals(((Before) o).fNext);
		}

		@Override
		public int hashCode() {
			return fNext.hashCode();
		}

		@Override
		public String toString() {
			return "Before " + fNext;
		}

		/**
		 * A null successor means the statement is last, so it maps to AT_END; otherwise it goes
		 * before next.
		 */
		public static IStatementPosition beforeOrAtEnd(@CheckForNull final Statement next) {
			return (next == null) ? AT_END : new Before(next);
		}
	}

	/**
	 * Inserts the statement directly after fPrevious, and the constructor argument becomes that
	 * neighbour.
	 */
	public static class After implements IStatementPosition {
		private final Statement fPrevious;

		public After(final Statement next) {
			Assert.assertNotNull(next);
			fPrevious = next;
		}

		@Override
		public void apply(final IAddable addable, final Statement statement) {
			addable.addAfter(statement, fPrevious);
		}

		@Override
		public boolean equals(final Object o) {
			if ((o == null) || (getClass() != o.getClass()))
				return false;
			return fPrevious.equals(((After) o).fPrevious);
		}

		@Override
		public int hashCode() {
			return fPrevious.hashCode();
		}

		@Override
		public String toString() {
			return "After " + fPrevious;
		}

		/**
		 * A null predecessor means the statement is first, so it maps to AT_BEGIN; otherwise it
		 * goes after previous.
		 */
		public static IStatementPosition afterOrAtBegin(@CheckForNull final Statement previous) {
			return previous == null ? AT_BEGIN : new After(previous);
		}
	}
}
