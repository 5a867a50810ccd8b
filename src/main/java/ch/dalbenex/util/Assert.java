/*
 * Static checks that throw AssertionFailure with a message when a condition, an equality, a
 * nullness, an identity or a type expectation fails. Several of them return the checked value so
 * that calls can be used inline. The log methods are thin wrappers that pass messages and
 * throwables on to the shared Logger instance.
 */
package ch.dalbenex.util;

import javax.annotation.CheckForNull;

import ch.dalbenex.util.log.Logger;

/**
 * Assertions throwing {@link AssertionFailure} when violated, and logging shortcuts.
 */
public final class Assert {

	private Assert() {
	}

	public static void assertTrue(final String message, final boolean condition) {
		if (!condition) {
			throw new AssertionFailure(message);
		}
	}

	/** Fails with {@code String.format(format, args)} if the condition is false. */
	public static void assertTrue(final boolean condition, final String format, final Object... args) {
		// String.format runs only on failure, so the success path formats nothing.
		if (!condition) {
			throw new AssertionFailure(String.format(format, args));
		}
	}

	public static void assertFalse(final String message, final boolean condition) {
		if (condition) {
			throw new AssertionFailure(message);
		}
	}

	public static void assertEquals(@CheckForNull final Object expected, @CheckForNull final Object actual) {
		// Two nulls count as equal, and equals is called only when expected is non-null.
		if (!ObjectUtil.objectEquals(expected, actual)) {
			throw new AssertionFailure("expected <" + expected + "> but was <" + actual + ">");
		}
	}

	/**
	 * Returns its argument so that it can be used inline, for example x =
	 * assertNotNull(map.get(k)).
	 */
	public static <T> T assertNotNull(@CheckForNull final T object) {
		return assertNotNull("unexpected null", object);
	}

	public static <T> T assertNotNull(final String message, @CheckForNull final T object) {
		if (object == null) {
			throw new AssertionFailure(message);
		}
		return object;
	}

	public static void assertNull(final String message, @CheckForNull final Object object) {
		if (object != null) {
			throw new AssertionFailure(message + " (was <" + object + ">)");
		}
	}

	public static void assertSame(final String message, @CheckForNull final Object expected, @CheckForNull final Object actual) {
		// Compares identity, not equals: two equal but distinct strings fail this check.
		if (expected != actual) {
			throw new AssertionFailure(message + " (expected <" + expected + "> but was <" + actual + ">)");
		}
	}

	public static void assertNotSame(final String message, @CheckForNull final Object unexpected, @CheckForNull final Object actual) {
		if (unexpected == actual) {
			throw new AssertionFailure(message);
		}
	}

	public static <T> T assertInstanceOf(@CheckForNull final Object object, final Class<T> type) {
		// isInstance is false for null, so a null object always fails here, whereas
		// ObjectUtil.cast lets null through.
		if (!type.isInstance(object)) {
			throw new AssertionFailure("expected instance of " + type.getName() + " but was <" + object + ">");
		}
		return type.cast(object);
	}

	/**
	 * Throws an {@link AssertionFailure}. Declared with a return type so that callers can write
	 * {@code throw Assert.fail(..)} to make the control flow visible to the compiler.
	 */
	public static AssertionFailure fail(final String message) {
		throw new AssertionFailure(message);
	}

	public static AssertionFailure fail(final Throwable cause) {
		// An AssertionFailure is rethrown as it is, so it is not nested inside a second one; any
		// other cause is wrapped.
		if (cause instanceof AssertionFailure) {
			throw (AssertionFailure) cause;
		}
		throw new AssertionFailure(cause);
	}

	public static void logError(final String message) {
		// Each log method fetches Logger.instance() on every call rather than keeping a copy.
		Logger.instance().logError(message);
	}

	public static void logError(final Throwable throwable) {
		Logger.instance().logError(throwable);
	}

	public static void logInfo(final String message) {
		Logger.instance().logInfo(message);
	}

	public static void logInfo(final Throwable throwable) {
		Logger.instance().logInfo(throwable);
	}

	public static void logVerbose(final String message) {
		Logger.instance().logVerbose(message);
	}

	public static void logVerbose(final Throwable throwable) {
		Logger.instance().logVerbose(throwable);
	}

	public static void logWarning(final String message) {
		Logger.instance().logWarning(message);
	}

	public static void logWarning(final Throwable throwable) {
		Logger.instance().logWarning(throwable);
	}

	public static void logWarning(final String message, final Throwable throwable) {
		Logger.instance().logWarning(message, throwable);
	}
}
