/*
 * Pins StringUtil and PathUtil behaviour with concrete inputs and expected outputs, grouped by the
 * kind of text their callers handle.
 */
package ch.dalbenex.util.character;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The StringUtil and PathUtil members as their core callers use them. */
public class StringUtilTest {

	@Test
	public void wordsLinesAndSegments() {
		// OperatorKeywordState: the keyword is the first word after leading whitespace
		final String text = StringUtil.trimStart(" \t and x");
		assertEquals("and x", text);
		// In "and x", from index 1, false gives 3, the blank after "and", while true gives 4, the
		// "x" after that blank; on plain "and" the result is 3, the string length.
		assertEquals(3, StringUtil.findNextWord(text, 1, false));
		assertEquals(4, StringUtil.findNextWord(text, 1, true));
		assertEquals(3, StringUtil.findNextWord("and", 1, false));
		// AspectValidationRule: the text after the second blank
		final String message = "class A cannot access";
		// The blanks are at 5, 7 and 14, so the second one is at 7 and the text from 8 is "cannot
		// access"; there is no fourth blank, which gives -1.
		assertEquals("cannot access", message.substring(StringUtil.indexOf(message, ' ', 2) + 1));
		assertEquals(-1, StringUtil.indexOf(message, ' ', 4));
		// inconsistency messages
		assertEquals("first", StringUtil.firstLine("first\r\nsecond"));
		// A 7-character string fits 7 unchanged; at 6 it keeps 3 characters plus "...", so the
		// result is exactly 6 long.
		assertEquals("abcdefg", StringUtil.appendEllipsis("abcdefg", 7));
		assertEquals("abc...", StringUtil.appendEllipsis("abcdefg", 6));

		assertEquals("a", StringUtil.getFirstSegment("a.b.c", "."));
		assertEquals("c", StringUtil.getLastSegment("a.b.c", "."));
		assertEquals("b.c", StringUtil.removeFirstSegment("a.b.c", "."));
		assertEquals("Foo", StringUtil.notEndWith("FooDependency", "Dependency"));
		assertEquals("pkg.model", StringUtil.concat("pkg", "model", "."));
		// concat drops the separator when the first part is empty.
		assertEquals("model", StringUtil.concat("", "model", "."));
		// join writes null elements as "null".
		assertEquals("1, null, b", StringUtil.join(Arrays.asList(1, null, "b"), ", "));
	}

	@Test
	public void javaNamesAndLiterals() {
		assertEquals("a\\\"b\\\\c\\n\\t\\u00e9", StringUtil.encodeStringForJava("a\"b\\c\n\té"));
		assertTrue(StringUtil.isJavaIdentifier("_a1"));
		assertFalse(StringUtil.isJavaIdentifier("1a"));
		assertTrue(StringUtil.isJavaKeyword("class"));
		assertFalse(StringUtil.isJavaKeyword("Class"));
		assertEquals("my_name", StringUtil.toJavaIdentifier("my-name"));
		// A leading digit gets an underscore prefix, and "-" becomes "_".
		assertEquals("_1st", StringUtil.toJavaIdentifier("1st"));
	}

	@Test
	public void pathPrefixIsSegmentWise() {
		// ResourceStore: isPathPrefix(location, subpath), then removePrefix(subpath, location)
		assertTrue(PathUtil.isPathPrefix("models", "models/sub/x"));
		// Prefixes match whole segments: a trailing slash is allowed, an equal path and the empty
		// prefix match, and "models" does not match "modelsX".
		assertTrue(PathUtil.isPathPrefix("models/", "models/sub"));
		assertTrue(PathUtil.isPathPrefix("models", "models"));
		assertTrue(PathUtil.isPathPrefix("", "models"));
		assertFalse(PathUtil.isPathPrefix("models", "modelsX/sub"));
		assertFalse(PathUtil.isPathPrefix("models/sub", "models"));
		assertEquals("sub/x", PathUtil.removePrefix("models/sub/x", "models"));
		assertEquals("sub", PathUtil.removePrefix("models/sub", "models/"));
		assertEquals("", PathUtil.removePrefix("models", "models"));
		// When the location is not a segment prefix, removePrefix returns the path unchanged.
		assertEquals("modelsX/sub", PathUtil.removePrefix("modelsX/sub", "models"));
	}
}
