/*
 * Literal aspect for long values: text is parsed with Long.parseLong, and text that fails to parse
 * counts as invalid.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

public class LongLiteralAspect extends NumberLiteralAspect<Long> {

	/**
	 * Shared instance; stateless aspects of one class compare equal, so extra instances behave the
	 * same.
	 */
	public static final LongLiteralAspect INSTANCE = new LongLiteralAspect();

	@Override
	@CheckForNull
	protected Long getNumberOrNull(final String value) {
		try {
			// Overflowing text such as 9223372036854775808 throws NumberFormatException and so
			// yields null.
			return Long.valueOf(Long.parseLong(value));
		} catch (final NumberFormatException e) {
			return null;
		}
	}

	@Override
	public Long getMaxValue() {
		// The bounds are the full long range, so any text that parses also lies within them.
		return Long.MAX_VALUE;
	}

	@Override
	public Long getMinValue() {
		return Long.MIN_VALUE;
	}

	@Override
	public Class<Long> getValueType() {
		return Long.class;
	}

	@Override
	@CheckForNull
	public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
		// A null result means valid; executor and scope play no part in the check.
		return isValid(value) ? null : "not a LongLiteral";
	}
}
