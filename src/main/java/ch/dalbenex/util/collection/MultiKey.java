/*
 * Immutable tuple keys of two or three components, for composite keys in hash maps. Each tuple
 * compares and hashes component by component through Objects.equals and Objects.hash, so null
 * components are allowed and tuples built from equal parts share a hash code.
 */
package ch.dalbenex.util.collection;

import java.util.Objects;

import javax.annotation.CheckForNull;
import net.jcip.annotations.Immutable;

/**
 * Composite map keys with value semantics.
 */
public final class MultiKey {

	/**
	 * Private so the outer class serves only as a holder for the nested tuple classes.
	 */
	private MultiKey() {
	}

	@Immutable
	public static final class MultiKey2<A, B> {

		/**
		 * Stores the given references as is; a component mutated after the key enters a hash map
		 * changes the hash code and strands the entry.
		 */
		private final A fFirst;
		private final B fSecond;

		public MultiKey2(final A first, final B second) {
			fFirst = first;
			fSecond = second;
		}

		@Override
		public boolean equals(@CheckForNull final Object object) {
			if (object == this) {
				return true;
			}
			// instanceof rejects null and any MultiKey3, so tuples of different arity are never
			// equal.
			if (!(object instanceof MultiKey2)) {
				return false;
			}
			final MultiKey2<?, ?> other = (MultiKey2<?, ?>) object;
			return Objects.equals(fFirst, other.fFirst) && Objects.equals(fSecond, other.fSecond);
		}

		@Override
		public int hashCode() {
			// Objects.hash of two nulls gives 961, the same for every all-null pair.
			return Objects.hash(fFirst, fSecond);
		}

		@Override
		public String toString() {
			return "(" + fFirst + ", " + fSecond + ")";
		}
	}

	@Immutable
	public static final class MultiKey3<A, B, C> {

		private final A fFirst;
		private final B fSecond;
		private final C fThird;

		public MultiKey3(final A first, final B second, final C third) {
			fFirst = first;
			fSecond = second;
			fThird = third;
		}

		@Override
		public boolean equals(@CheckForNull final Object object) {
			if (object == this) {
				return true;
			}
			if (!(object instanceof MultiKey3)) {
				return false;
			}
			final MultiKey3<?, ?, ?> other = (MultiKey3<?, ?, ?>) object;
			return Objects.equals(fFirst, other.fFirst) && Objects.equals(fSecond, other.fSecond) && Objects.equals(fThird, other.fThird);
		}

		@Override
		public int hashCode() {
			return Objects.hash(fFirst, fSecond, fThird);
		}

		@Override
		public String toString() {
			return "(" + fFirst + ", " + fSecond + ", " + fThird + ")";
		}
	}
}
