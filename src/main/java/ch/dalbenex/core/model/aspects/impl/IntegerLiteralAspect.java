/*
 * Integer flavour of the number literal aspect. It parses text with Integer.parseInt, reports the
 * full int range as its bounds, and phrases validation errors for integers.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

public class IntegerLiteralAspect extends NumberLiteralAspect<Integer> {

	public static final IntegerLiteralAspect INSTANCE = new IntegerLiteralAspect();

	@Override
	@CheckForNull
	public Integer getNumberOrNull(String value) {
		try {
			// parseInt rejects out-of-range text as well as non-numeric text, so "2147483648"
			// yields null.
			return (Integer.parseInt(value));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public Integer getMaxValue() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Integer getMinValue() {
		return Integer.MIN_VALUE;
	}

	@Override
	public Class<Integer> getValueType() {
		return Integer.class;
	}

	@Override
	@CheckForNull
	public String isValid(IReadJobExecutor executor, IResourceScope scope, String value) {
	    // Null signals a valid literal, as the callers of isValid expect.
	    return isValid(value) ? null : "not an IntegerLiteral";
	}

}
