package ch.dalbenex.util.character;

/**
 * Helpers for '/'-separated paths.
 */
public final class PathUtil {

	private static final char SEPARATOR = '/';

	private PathUtil() {
	}

	/** True if {@code prefix} equals {@code path} or is a whole-segment prefix of it. */
	public static boolean isPathPrefix(final String prefix, final String path) {
		final String normalizedPrefix = withoutTrailingSeparator(prefix);
		if (normalizedPrefix.isEmpty()) {
			return true;
		}
		if (!path.startsWith(normalizedPrefix)) {
			return false;
		}
		return path.length() == normalizedPrefix.length() || path.charAt(normalizedPrefix.length()) == SEPARATOR;
	}

	/** The rest of {@code path} after the path prefix {@code prefix}, without a leading '/'. */
	public static String removePrefix(final String path, final String prefix) {
		if (!isPathPrefix(prefix, path)) {
			return path;
		}
		String rest = path.substring(withoutTrailingSeparator(prefix).length());
		while (!rest.isEmpty() && rest.charAt(0) == SEPARATOR) {
			rest = rest.substring(1);
		}
		return rest;
	}

	private static String withoutTrailingSeparator(final String path) {
		return !path.isEmpty() && path.charAt(path.length() - 1) == SEPARATOR ? path.substring(0, path.length() - 1) : path;
	}
}
