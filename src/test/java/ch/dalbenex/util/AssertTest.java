/*
 * Checks that the project's Assert helpers pass silently on satisfied conditions, return the
 * checked value where they take one, and raise AssertionFailure on every violation shown.
 */
package ch.dalbenex.util;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

public class AssertTest {

	/**
	 * Passes only when the runnable throws AssertionFailure; any other exception propagates, and a
	 * normal return reaches fail.
	 */
	private static void assertFails(final Runnable runnable) {
		try {
			runnable.run();
		} catch (final AssertionFailure e) {
			return;
		}
		fail("no AssertionFailure");
	}

	@Test
	public void violationsThrowAssertionFailure() {
		Assert.assertTrue("ok", true);
		Assert.assertEquals("a", "a");
		final String value = "value";
		// assertNotNull and assertInstanceOf return their own argument, so they can be used
		// inline.
		assertSame(value, Assert.assertNotNull(value));
		assertSame(value, Assert.assertInstanceOf(value, CharSequence.class));
		assertFails(() -> Assert.assertTrue("message", false));
		assertFails(() -> Assert.assertFalse("message", true));
		assertFails(() -> Assert.assertEquals("a", "b"));
		assertFails(() -> Assert.assertNotNull("message", null));
		assertFails(() -> Assert.assertNull("message", value));
		// new String gives an equal but distinct instance, so assertSame fails even though equals
		// holds.
		assertFails(() -> Assert.assertSame("message", value, new String(value)));
		assertFails(() -> Assert.assertInstanceOf(value, Integer.class));
		// used as a statement and as "throw Assert.fail(..)", also with checked exceptions
		assertFails(() -> Assert.fail("message"));
		final IOException cause = new IOException("io");
		try {
			// Whether fail throws or returns the failure, an AssertionFailure carrying the
			// IOException as its cause reaches the catch.
			throw Assert.fail(cause);
		} catch (final AssertionFailure e) {
			assertSame(cause, e.getCause());
		}
		try {
			// The message is formatted from the pattern and arguments: "%s of %d" with "one" and 2
			// gives "one of 2".
			Assert.assertTrue(false, "%s of %d", "one", Integer.valueOf(2));
		} catch (final AssertionFailure e) {
			assertEquals("one of 2", e.getMessage());
		}
	}
}
