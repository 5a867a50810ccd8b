/*
 * Checks how literal aspects and LiteralUtil check, read and write literal text: whether a text is
 * valid (null when it is, an error message when not), which value it reads as, and which Java
 * expression it becomes. Most tests call the singleton aspects directly, passing null for the
 * session and scope. The two session tests first let open() write a small model folder. They then
 * find aspects through the meta-model and dispose the session in a finally block, so a failed
 * assertion still releases it.
 */
package ch.dalbenex.core.literal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ch.dalbenex.example.ModelFiles.lit;
import static ch.dalbenex.example.ModelFiles.ref;
import static ch.dalbenex.example.ModelFiles.write;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.JavaTypeUtil;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.impl.BooleanLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.CharacterLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.StringLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.TextLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.TimeLiteralAspect;
import ch.dalbenex.core.resourcepool.ResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.session.DirectNotificationSession;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.example.ModelExample;

import java.io.File;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LiteralAspectTest {

	/**
	 * Meta-model literal ranges: the integer one is looked up directly, and the long one is the
	 * base of the range that open() writes.
	 */
	private static final Resource INTEGER_LITERAL = new Resource("c4ebd1cf-89ce-43c5-a80e-ba118e4b6ba0");
	private static final Resource LONG_LITERAL = new Resource("cf3a55ce-a818-497a-a18d-ca89051506a2");
	/**
	 * Guid of the range resource that open() writes; it also names that resource's file.
	 */
	private static final String RANGE = "5c1e7a20-3f0b-4c55-8d7e-000000000001";

	@Rule
	public TemporaryFolder fTemp = new TemporaryFolder();

	/** Writes a range whose base is LongLiteral and opens a session on it. */
	private DirectNotificationSession open() throws Exception {
		// A new folder on each call, so sessions opened by different tests never read each other's
		// files.
		final File folder = fTemp.newFolder();
		// Appending 1, 2 and 3 to this prefix gives the three distinct statement ids used below.
		final String statement = "5c1e7a20-3f0b-4c55-8d7e-10000000000";
		// Three statements make the resource a Range named "Amount" whose base is LONG_LITERAL;
		// the ch/dalbenex/lit path is why it is later found as ch.dalbenex.lit.Amount.
		write(folder, "ch/dalbenex/lit", RANGE, ref(statement + 1, CorePackage.Resource_typeOf, CorePackage.Range)
				+ lit(statement + 2, CorePackage.NamedResource_name, "Amount")
				+ ref(statement + 3, CorePackage.RangeProvider_base, LONG_LITERAL));
		return ModelExample.open(new ResourcePool(), folder);
	}

	/** The job: the meta-model's IntegerLiteral names its aspect, which parses a value and rejects a malformed one. */
	@Test
	public void integerLiteralAspectFromMetaModel() throws Exception {
		final DirectNotificationSession session = open();
		try {
			final IResourceScope scope = Select.getScope(session);
			// The aspect comes from the meta-model resource, not from a Java class named here; the
			// test dereferences it directly, so a missing aspect fails with an exception.
			final ILiteralAspect aspect = JavaTypeUtil.getLiteralAspectForLiteralRangeOrNull(session, INTEGER_LITERAL);
			assertEquals(Integer.class, aspect.getValueType());
			// "-12" parses to a negative Integer, so a sign is accepted.
			assertEquals(Integer.valueOf(-12), aspect.getValue(session, scope, new Literal("-12")));
			assertNull(aspect.isValid(session, scope, "-12"));
			// "1.5" is rejected as an integer; validation returns the message, while getValue on
			// the same text below returns null rather than throwing.
			assertEquals("not an IntegerLiteral", aspect.isValid(session, scope, "1.5"));
			assertNull(aspect.getValue(session, scope, new Literal("1.5")));
		} finally {
			session.dispose();
		}
	}


	/** Numbers and booleans made by LiteralUtil are read back; malformed ones read as null. */
	@Test
	public void numbersAndBooleansRoundTrip() {
		assertEquals(Integer.valueOf(7), LiteralUtil.getIntegerValue(LiteralUtil.create(7)));
		assertEquals(Long.valueOf(Long.MIN_VALUE), LiteralUtil.getLongValue(LiteralUtil.create(Long.MIN_VALUE)));
		assertEquals(Double.valueOf(2.5), LiteralUtil.getDoubleValue(LiteralUtil.create(2.5)));
		assertEquals(Boolean.FALSE, LiteralUtil.getBooleanValue(LiteralUtil.create(false)));
		// 5000000000 is above Integer.MAX_VALUE (2147483647), so reading a long literal as an
		// integer gives null instead of a wrapped value.
		assertNull(LiteralUtil.getIntegerValue(LiteralUtil.create(5000000000L)));
		assertNull(LiteralUtil.getBooleanValue(new Literal("yes")));
		assertEquals("not a BooleanLiteral", BooleanLiteralAspect.INSTANCE.isValid(null, null, "yes"));
		// toIntValue returns the given default, here 3, when the text does not parse.
		assertEquals(3, LiteralUtil.toIntValue(new Literal("three"), 3));
	}

	/** A string literal refuses line breaks, a text literal takes them. */
	@Test
	public void stringRefusesLineBreakTextTakesIt() {
		// The same text with a line break is rejected by the string aspect but accepted by the
		// text aspect.
		assertEquals("line breaks not allowed in StringLiteral", StringLiteralAspect.INSTANCE.isValid(null, null, "a\nb"));
		assertNull(TextLiteralAspect.INSTANCE.isValid(null, null, "a\nb"));
		assertEquals("a\nb", LiteralUtil.getStringValue(LiteralUtil.create("a\nb")));
		// The expected Java source holds a backslash and an n in place of the raw line break,
		// inside double quotes.
		assertEquals("\"a\\nb\"", TextLiteralAspect.INSTANCE.getJavaConstructionExpression(null, null, new Literal("a\nb")));
	}

	/** A character literal holds exactly one character; a quote or a backslash is escaped in Java code. */
	@Test
	public void characterIsOneEscapedCharacter() {
		assertEquals("exactly one character required in CharacterLiteral", CharacterLiteralAspect.INSTANCE.isValid(null, null, "ab"));
		// A lone single quote counts as exactly one character, so it is valid.
		assertNull(CharacterLiteralAspect.INSTANCE.isValid(null, null, "'"));
		// In Java source the quote is written as a backslash-escaped quote inside single quotes,
		// and the backslash below as a doubled backslash.
		assertEquals("'\\''", CharacterLiteralAspect.INSTANCE.getJavaConstructionExpression(null, null, new Literal("'")));
		assertEquals("'\\\\'", CharacterLiteralAspect.INSTANCE.getJavaConstructionExpression(null, null, new Literal("\\")));
	}

	/** A time is formatted in UTC to the millisecond and read back; a malformed one is pointed at. */
	@Test
	public void timeRoundTripAndErrors() {
		// 1234567890123 milliseconds since the epoch; its last three digits, 123, must come back
		// as the fraction after the seconds.
		final Date date = new Date(1234567890123L);
		final Literal literal = LiteralUtil.create(date);
		// The text is formatted in UTC, so it does not depend on the JVM's default time zone.
		assertEquals("2009-02-13 23:31:30.123", literal.getValue());
		assertEquals(date, LiteralUtil.getTimeValue(literal));
		// getNow() yields a literal whose value reads as a time.
		assertTrue(LiteralUtil.getTimeValue(TimeLiteralAspect.getNow()) != null);
		// The word "now" is valid time text, besides a full timestamp.
		assertNull(TimeLiteralAspect.INSTANCE.isValid(null, null, "now"));
		// A date without a time of day is reported as incomplete, not as a character error.
		assertEquals("Incomplete time literal.", TimeLiteralAspect.INSTANCE.isValid(null, null, "2009-02-13"));
		// Offset 14 is the zero-based index of the x (ten date characters, a space, two hour
		// digits and a colon come before it), and the message brackets that character.
		assertEquals("Error in time literal at 14: \"2009-02-13 23:[x]1:30.123\"",
				TimeLiteralAspect.INSTANCE.isValid(null, null, "2009-02-13 23:x1:30.123"));
		// Text that fails validation also reads as a null time.
		assertNull(LiteralUtil.getTimeValue(new Literal("2009-02-13 23:x1:30.123")));
		// Java code reads the literal as UTC, and now as the time it runs
		assertEquals("new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSS Z\").parse(\"2009-02-13 23:31:30.123 +0000\")",
				TimeLiteralAspect.INSTANCE.getJavaConstructionExpression(null, null, literal));
		assertEquals("new java.util.Date()", TimeLiteralAspect.INSTANCE.getJavaConstructionExpression(null, null, TimeLiteralAspect.getNow()));
	}

	/**
	 * A range is read through the literal it is based on; Void has only the plain literal aspect; a class has none,
	 * and reads as String.
	 */
	@Test
	public void rangeBasePlainAspectAndNoAspect() throws Exception {
		final DirectNotificationSession session = open();
		try {
			// Resolves the range that open() wrote by its package path and name.
			final INode range = Select.resourceByFullNameOrNull(session, "ch.dalbenex.lit.Amount").getResource();
			// The range has no aspect of its own, so its Java type comes from its LongLiteral
			// base.
			assertEquals(Long.class, JavaTypeUtil.getJavaTypeForLiteral(session, range));
			// 5000000000 only fits a Long, so a non-null Long result shows that the value went
			// through the base's aspect.
			assertEquals(Long.valueOf(5000000000L), JavaTypeUtil.literalRangeValueToObjectOrNull(session, range,
					Select.getScope(session), new Literal("5000000000")));
			final ILiteralAspect aspect = JavaTypeUtil.getLiteralAspectForLiteralRangeOrNull(session, CorePackage.Void);
			assertEquals(Void.class, aspect.getValueType());
			// A class is not a literal range, so it has no aspect, yet getJavaTypeForLiteral below
			// still falls back to String for it.
			assertNull(JavaTypeUtil.getLiteralAspectForLiteralRangeOrNull(session, CorePackage.Class));
			assertEquals(String.class, JavaTypeUtil.getJavaTypeForLiteral(session, CorePackage.Class));
		} finally {
			session.dispose();
		}
	}
}
