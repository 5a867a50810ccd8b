/*
 * Singleton IIdentificator built on ordinary equals and hashCode, in which two nulls are equal and
 * null hashes to 0.
 */
package ch.dalbenex.util;

import javax.annotation.concurrent.Immutable;

/**
 * The identity given by {@link Object#equals(Object)} and {@link Object#hashCode()}, null-safe.
 */
@Immutable
public final class DefaultIdentificator implements IIdentificator<Object> {

	private static final DefaultIdentificator INSTANCE = new DefaultIdentificator();

	private DefaultIdentificator() {
	}

	@SuppressWarnings("unchecked")
	public static <T> IIdentificator<T> instance() {
		// The double cast through the wildcard lets one untyped instance serve every T; this works
		// because both methods accept any Object.
		return (IIdentificator<T>) (IIdentificator<?>) INSTANCE;
	}

	@Override
	public boolean equals(final Object o1, final Object o2) {
		return ObjectUtil.objectEquals(o1, o2);
	}

	@Override
	public int hashCode(final Object object) {
		return ObjectUtil.getHashCode(object);
	}
}
