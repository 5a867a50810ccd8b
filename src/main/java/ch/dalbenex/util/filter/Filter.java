/*
 * Supplies ready-made filters with value equality. The three constants are shared IFilter<Object>
 * instances handed out for any element type by an unchecked cast. The collection and singleton
 * filters each wrap one value and base equals and hashCode on it, so filters built from equal
 * arguments compare equal.
 */
package ch.dalbenex.util.filter;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.Immutable;

import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.ICollection;

/**
 * Factories of common filters; all filters have value equality.
 */
public final class Filter {

	/**
	 * One instance serves every element type, which works because include never looks at the
	 * element's type.
	 */
	private static final IFilter<Object> INCLUDE_ALL = new IFilter<Object>() {
		@Override
		public boolean include(final Object element) {
			return true;
		}

		@Override
		public String toString() {
			return "includeAll";
		}
	};

	private static final IFilter<Object> EXCLUDE_ALL = new IFilter<Object>() {
		@Override
		public boolean include(final Object element) {
			return false;
		}

		@Override
		public String toString() {
			return "excludeAll";
		}
	};

	/**
	 * Any non-null element is included, whatever its value; only null is rejected.
	 */
	private static final IFilter<Object> EXCLUDE_NULL = new IFilter<Object>() {
		@Override
		public boolean include(@CheckForNull final Object element) {
			return element != null;
		}

		@Override
		public String toString() {
			return "excludeNull";
		}
	};

	private Filter() {
	}

	public static <T> IFilter<T> includeAll() {
		// The same object comes back for every T, so no filter is allocated per call.
		return ObjectUtil.castIgnoreWarning(INCLUDE_ALL);
	}

	public static <T> IFilter<T> excludeAll() {
		return ObjectUtil.castIgnoreWarning(EXCLUDE_ALL);
	}

	/** Excludes null elements (the name is spelled as its callers use it). */
	public static <T> IFilter<T> exculdeNull() {
		return ObjectUtil.castIgnoreWarning(EXCLUDE_NULL);
	}

	/** Includes the elements contained in the collection. */
	public static <T> IFilter<T> byCollectionFilter(final ICollection<? super T> collection) {
		return new CollectionFilter<T>(collection);
	}

	/** Includes the elements equal to the value. */
	public static <T> IFilter<T> singletonFilter(final T value) {
		return new SingletonFilter<T>(value);
	}

	@Immutable
	private static final class CollectionFilter<T> implements IFilter<T> {
		/**
		 * Kept by reference, not copied; contains on it decides membership and equals on it
		 * decides filter equality.
		 */
		private final ICollection<? super T> fCollection;

		CollectionFilter(final ICollection<? super T> collection) {
			fCollection = collection;
		}

		@Override
		public boolean include(final T element) {
			return fCollection.contains(element);
		}

		@Override
		public boolean equals(final Object obj) {
			// Two collection filters are equal when their collections are equal, matching
			// hashCode, which hashes the collection.
			return obj instanceof CollectionFilter && fCollection.equals(((CollectionFilter<?>) obj).fCollection);
		}

		@Override
		public int hashCode() {
			return fCollection.hashCode();
		}

		@Override
		public String toString() {
			return "in " + fCollection;
		}
	}

	@Immutable
	private static final class SingletonFilter<T> implements IFilter<T> {
		private final T fValue;

		SingletonFilter(final T value) {
			fValue = value;
		}

		@Override
		public boolean include(final T element) {
			return ObjectUtil.objectEquals(fValue, element);
		}

		@Override
		public boolean equals(final Object obj) {
			// Compared and hashed through ObjectUtil on the stored value, so equals and hashCode
			// follow the value's own rules.
			return obj instanceof SingletonFilter && ObjectUtil.objectEquals(fValue, ((SingletonFilter<?>) obj).fValue);
		}

		@Override
		public int hashCode() {
			return ObjectUtil.getHashCode(fValue);
		}

		@Override
		public String toString() {
			return "equals " + fValue;
		}
	}
}
