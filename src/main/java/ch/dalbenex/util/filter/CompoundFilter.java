package ch.dalbenex.util.filter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.concurrent.Immutable;

/**
 * A filter combining other filters with AND or OR.
 */
@Immutable
public final class CompoundFilter<T> implements IFilter<T> {

	private final boolean fOr;

	private final List<IFilter<? super T>> fFilters;

	private CompoundFilter(final boolean or, final List<IFilter<? super T>> filters) {
		fOr = or;
		fFilters = filters;
	}

	/**
	 * @param or true: an element is included if any filter includes it; false: if all filters include it
	 */
	public static <T> IFilter<T> createCompoundFilter(final boolean or, final List<IFilter<? super T>> filters) {
		return new CompoundFilter<T>(or, new ArrayList<IFilter<? super T>>(filters));
	}

	@Override
	public boolean include(final T element) {
		for (final IFilter<? super T> filter : fFilters) {
			if (filter.include(element) == fOr) {
				return fOr;
			}
		}
		return !fOr;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof CompoundFilter)) {
			return false;
		}
		final CompoundFilter<?> other = (CompoundFilter<?>) obj;
		return fOr == other.fOr && fFilters.equals(other.fFilters);
	}

	@Override
	public int hashCode() {
		return fFilters.hashCode() * 2 + (fOr ? 1 : 0);
	}

	@Override
	public String toString() {
		return (fOr ? "or" : "and") + fFilters;
	}
}
