package ch.dalbenex.util;

import javax.annotation.CheckForNull;

public final class CompareUtil {

	private CompareUtil() {
	}

	/**
	 * Compares null-safe (null first). Mutually comparable objects use {@link Comparable#compareTo(Object)}, others
	 * their {@link Object#toString()}.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static int compare(@CheckForNull final Object o1, @CheckForNull final Object o2) {
		if (o1 == o2) {
			return 0;
		}
		if (o1 == null) {
			return -1;
		}
		if (o2 == null) {
			return 1;
		}
		if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
			return ((Comparable) o1).compareTo(o2);
		}
		return o1.toString().compareTo(o2.toString());
	}
}
