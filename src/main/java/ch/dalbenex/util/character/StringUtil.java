package ch.dalbenex.util.character;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * Static string helpers.
 */
public final class StringUtil {

	private static final String ELLIPSIS = "...";

	private static final Set<String> JAVA_KEYWORDS = new HashSet<String>(Arrays.asList("abstract", "assert", "boolean",
			"break", "byte", "case", "catch", "char", "class", "const", "continue", "default", "do", "double", "else", "enum",
			"extends", "final", "finally", "float", "for", "goto", "if", "implements", "import", "instanceof", "int",
			"interface", "long", "native", "new", "package", "private", "protected", "public", "return", "short", "static",
			"strictfp", "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile",
			"while", "true", "false", "null", "_"));

	private StringUtil() {
	}

	/** Cuts the string to at most {@code maxLength} characters, ending with "..." when cut. */
	public static String appendEllipsis(final String s, final int maxLength) {
		if (s.length() <= maxLength) {
			return s;
		}
		if (maxLength <= ELLIPSIS.length()) {
			return s.substring(0, maxLength);
		}
		return s.substring(0, maxLength - ELLIPSIS.length()) + ELLIPSIS;
	}

	/** Escapes the string to be the content of a Java string literal. */
	public static String encodeStringForJava(final String s) {
		final StringBuilder result = new StringBuilder(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			switch (c) {
			case '"':
				result.append("\\\"");
				break;
			case '\\':
				result.append("\\\\");
				break;
			case '\n':
				result.append("\\n");
				break;
			case '\r':
				result.append("\\r");
				break;
			case '\t':
				result.append("\\t");
				break;
			case '\b':
				result.append("\\b");
				break;
			case '\f':
				result.append("\\f");
				break;
			default:
				if (c < 0x20 || c > 0x7e) {
					result.append(String.format("\\u%04x", Integer.valueOf(c)));
				} else {
					result.append(c);
				}
			}
		}
		return result.toString();
	}

	/**
	 * Returns the end of the word containing index {@code from} (the index of the next whitespace, or the length).
	 * With {@code skipWhitespace} the following whitespace is skipped too, so the result is the start of the next word.
	 */
	public static int findNextWord(final String s, final int from, final boolean skipWhitespace) {
		int index = Math.min(Math.max(from, 0), s.length());
		while (index < s.length() && !Character.isWhitespace(s.charAt(index))) {
			index++;
		}
		if (skipWhitespace) {
			while (index < s.length() && Character.isWhitespace(s.charAt(index))) {
				index++;
			}
		}
		return index;
	}

	/** The text before the first line break. */
	public static String firstLine(final String s) {
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			if (c == '\n' || c == '\r') {
				return s.substring(0, i);
			}
		}
		return s;
	}

	/** The text before the first separator, or the whole string. */
	public static String getFirstSegment(final String s, final String separator) {
		final int index = s.indexOf(separator);
		return index < 0 ? s : s.substring(0, index);
	}

	/** The text after the last separator, or the whole string. */
	public static String getLastSegment(final String s, final String separator) {
		final int index = s.lastIndexOf(separator);
		return index < 0 ? s : s.substring(index + separator.length());
	}

	/** The text after the first separator, or "" if there is none. */
	public static String removeFirstSegment(final String s, final String separator) {
		final int index = s.indexOf(separator);
		return index < 0 ? "" : s.substring(index + separator.length());
	}

	/** The index of the {@code occurrence}-th (1-based) occurrence of {@code c}, or -1. */
	public static int indexOf(final String s, final char c, final int occurrence) {
		int index = -1;
		for (int i = 0; i < occurrence; i++) {
			index = s.indexOf(c, index + 1);
			if (index < 0) {
				return -1;
			}
		}
		return index;
	}

	/** True for a syntactically valid Java identifier (keywords are not excluded, see {@link #isJavaKeyword(String)}). */
	public static boolean isJavaIdentifier(final String s) {
		if (s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) {
			return false;
		}
		for (int i = 1; i < s.length(); i++) {
			if (!Character.isJavaIdentifierPart(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** True for Java keywords and the literals true, false and null. */
	public static boolean isJavaKeyword(final String s) {
		return JAVA_KEYWORDS.contains(s);
	}

	/** Replaces characters not allowed in a Java identifier by '_' and prefixes '_' if it cannot start one. */
	public static String toJavaIdentifier(final String s) {
		final StringBuilder result = new StringBuilder(s.length() + 1);
		if (s.isEmpty() || !Character.isJavaIdentifierStart(s.charAt(0))) {
			result.append('_');
		}
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			result.append(Character.isJavaIdentifierPart(c) ? c : '_');
		}
		return result.toString();
	}

	/** The string without the suffix, if it ends with it. */
	public static String notEndWith(final String s, final String suffix) {
		return s.endsWith(suffix) ? s.substring(0, s.length() - suffix.length()) : s;
	}

	/** The string without the prefix, if it starts with it. */
	public static String notStartWith(final String s, final String prefix) {
		return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
	}

	public static String nullToEmptyString(@CheckForNull final String s) {
		return s == null ? "" : s;
	}

	public static String toFirstLower(final String s) {
		return s.isEmpty() ? s : Character.toLowerCase(s.charAt(0)) + s.substring(1);
	}

	public static String toFirstUpper(final String s) {
		return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
	}

	/** The string without leading whitespace. */
	public static String trimStart(final String s) {
		int index = 0;
		while (index < s.length() && Character.isWhitespace(s.charAt(index))) {
			index++;
		}
		return s.substring(index);
	}

	/** The {@link String#valueOf(Object)} of the elements, separated by {@code separator}. */
	public static String join(final Iterable<?> elements, final String separator) {
		final StringBuilder result = new StringBuilder();
		boolean first = true;
		for (final Object element : elements) {
			if (!first) {
				result.append(separator);
			}
			first = false;
			result.append(element);
		}
		return result.toString();
	}

	/** Joins the non-empty parts with the separator. */
	public static String concat(final String first, final String second, final String separator) {
		if (first.isEmpty()) {
			return second;
		}
		if (second.isEmpty()) {
			return first;
		}
		return first + separator + second;
	}
}
