package ch.dalbenex.util;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.annotation.CheckForNull;

/**
 * Static helpers for null handling, casts, equality and reflection.
 */
public final class ObjectUtil {

	/** Sentinel returned by {@link #wrapNull(Object)} for null. */
	private static final Object NULL = new Object() {
		@Override
		public String toString() {
			return "null";
		}
	};

	private ObjectUtil() {
	}

	/** Asserts that the value is not null and returns it. */
	public static <T> T checkForNull(@CheckForNull final T value) {
		return Assert.assertNotNull("unexpected null", value);
	}

	@CheckForNull
	public static <T> T castOrNull(@CheckForNull final Object object, final Class<T> type) {
		return type.isInstance(object) ? type.cast(object) : null;
	}

	/** Casts to the given type; null stays null, any other mismatch is an {@link AssertionFailure}. */
	public static <T> T cast(final Object object, final Class<T> type) {
		if (object != null && !type.isInstance(object)) {
			throw new AssertionFailure("cannot cast " + object.getClass().getName() + " to " + type.getName());
		}
		return type.cast(object);
	}

	@SuppressWarnings("unchecked")
	public static <T> T castIgnoreWarning(final Object object) {
		return (T) object;
	}

	@SuppressWarnings("unchecked")
	@CheckForNull
	public static <T> T castIgnoreWarningNullable(@CheckForNull final Object object) {
		return (T) object;
	}

	public static boolean objectEquals(@CheckForNull final Object o1, @CheckForNull final Object o2) {
		return o1 == o2 || (o1 != null && o1.equals(o2));
	}

	public static <T> boolean objectEquals(@CheckForNull final T o1, @CheckForNull final T o2, final IIdentificator<T> identificator) {
		if (o1 == o2) {
			return true;
		}
		if (o1 == null || o2 == null) {
			return false;
		}
		return identificator.equals(o1, o2);
	}

	public static int getHashCode(@CheckForNull final Object object) {
		return object == null ? 0 : object.hashCode();
	}

	public static int getHashCode(final boolean value) {
		return value ? 1231 : 1237;
	}

	/** {@link Class#getSimpleName()}, but for anonymous classes the name after the last '.' or '$'. */
	public static String getSimpleName(final Class<?> type) {
		final String simpleName = type.getSimpleName();
		if (!simpleName.isEmpty()) {
			return simpleName;
		}
		final String name = type.getName();
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
	}

	/** The class loader of the type, never null (the system class loader for bootstrap classes). */
	public static ClassLoader getClassLoader(final Class<?> type) {
		final ClassLoader classLoader = type.getClassLoader();
		return classLoader != null ? classLoader : ClassLoader.getSystemClassLoader();
	}

	public static String getStackTrace(final Throwable throwable) {
		final StringWriter writer = new StringWriter();
		try (PrintWriter printWriter = new PrintWriter(writer)) {
			throwable.printStackTrace(printWriter);
		}
		return writer.toString();
	}

	public static <T> T nullToDefault(@CheckForNull final T value, final T defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * Throws the given throwable without wrapping it, even if it is a checked exception. The return type allows
	 * {@code throw ObjectUtil.rethrow(t)}.
	 */
	public static RuntimeException rethrow(final Throwable throwable) {
		throw ObjectUtil.<RuntimeException> sneakyThrow(throwable);
	}

	@SuppressWarnings("unchecked")
	private static <E extends Throwable> E sneakyThrow(final Throwable throwable) throws E {
		throw (E) throwable;
	}

	/** Returns a non-null sentinel for null, the object otherwise. */
	public static Object wrapNull(@CheckForNull final Object object) {
		return object != null ? object : NULL;
	}
}
