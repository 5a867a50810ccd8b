/*
 * Converts time literals between text and Date values. The text is either the keyword "now" or a
 * UTC timestamp in one shared, strict format. isValid, getValue and create all use that single
 * SimpleDateFormat and lock on it, because SimpleDateFormat keeps mutable parse state.
 * getJavaConstructionExpression emits Java source that rebuilds the same value. It adds an
 * explicit +0000 offset, since the generated formatter has no UTC zone set.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.util.character.StringUtil;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.annotation.CheckForNull;

public class TimeLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<Date> {

	/**
	 * Matched exactly and case-sensitively by isNow.
	 */
	public static final String NOW = "now";

	public static final TimeLiteralAspect INSTANCE = new TimeLiteralAspect();

	public static final SimpleDateFormat PRECISE_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	static {
		// Non-lenient, so out-of-range fields are rejected instead of rolling over into the next
		// unit.
		PRECISE_DATE_FORMAT.setLenient(false);
		PRECISE_DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	public static Literal getNow() {
		return new Literal(NOW);
	}

	/**
	 * Gives a fresh Date on each call, so "now" takes the time of each read rather than a stored
	 * instant.
	 */
	public Date getNowValue() {
		return new Date();
	}

	public boolean isNow(final String value) {
		return NOW.equals(value);
	}

	@Override
	public boolean allowMultiline() {
		return false;
	}

	@Override
	public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
		if (isNow(value)) {
			return null;
		}

		final ParsePosition pos = new ParsePosition(0);
		final Date result;
		synchronized (PRECISE_DATE_FORMAT) {
			result = PRECISE_DATE_FORMAT.parse(value, pos);
		}
		// parse(String, ParsePosition) stops quietly at the first character it cannot use. The
		// whole string must be consumed, so "2020-01-01 00:00:00.000x" fails with index 23 of 24.
		if (result != null && pos.getIndex() == value.length()) {
			return null;
		}

		// A failed parse sets errorIndex and leaves index at 0. Trailing text sets index and
		// leaves errorIndex at -1. The max picks whichever one holds the real position.
		final int index = Math.max(pos.getIndex(), pos.getErrorIndex());

		// The error falls at the end when the input ran out, as with "2020-01-01", which stops at
		// 10 of 10.
		if (index == value.length()) {
			return "Incomplete time literal.";
		}

		// Brackets the offending character. For example, "2020/01-01 00:00:00.000" reports
		// position 4 as "2020[/]01-01 …".
		return new StringBuilder()
			.append("Error in time literal at ")
			.append(index)
			.append(": \"")
			.append(value.substring(0, index))
			.append("[").append(value.charAt(index)).append("]")
			.append(value.substring(index + 1))
			.append("\"")
			.toString();
	}

	@Override
	public Class<Date> getValueType() {
		return Date.class;
	}

	@CheckForNull
	public Date getValue(final INode value) {
		final String stringValue = LiteralUtil.getStringValue(value);
		if (isNow(stringValue)) {
			return getNowValue();
		}

		final ParsePosition pos = new ParsePosition(0);
		final Date result;
		synchronized (PRECISE_DATE_FORMAT) {
			result = PRECISE_DATE_FORMAT.parse(stringValue, pos);
		}
		// A failed parse already yields a null result. This check also rejects trailing text.
		if (pos.getIndex() != stringValue.length()) {
			return null;
		}
		return result;
	}

	@Override
	@CheckForNull
	public Date getValue(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
		return getValue(value);
	}

	@Override
	public Literal create(final Date node) {
		// Formatting is locked too, because it uses the shared calendar.
		synchronized (PRECISE_DATE_FORMAT) {
			return new Literal(PRECISE_DATE_FORMAT.format(node));
		}
	}

	@Override
	public String getJavaConstructionExpression(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
		final String stringValue = LiteralUtil.getStringValue(value);
		if (stringValue == null) {
			return null;
		}
		if (isNow(stringValue)) {
			return "new java.util.Date()";
		}
		// For example, "2020-01-01 00:00:00.000" becomes parse("2020-01-01 00:00:00.000 +0000").
		// The Z field makes the value UTC whatever the default zone is.
		return new StringBuilder()
			.append("new SimpleDateFormat(\"yyyy-MM-dd HH:mm:ss.SSS Z\").parse(")
			.append("\"").append(StringUtil.encodeStringForJava(stringValue)).append(" +0000\"")
			.append(")")
			.toString();
	}
}
