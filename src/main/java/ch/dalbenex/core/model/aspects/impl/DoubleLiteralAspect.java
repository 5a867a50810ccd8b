/*
 * Gives the number-literal aspect its Double range and value type, parses strings as doubles, and
 * maps validation to a null-or-message result, with one shared instance.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

public class DoubleLiteralAspect extends NumberLiteralAspect<Double> {
	public static final DoubleLiteralAspect INSTANCE = new DoubleLiteralAspect();

	@Override
	public Double getMaxValue() {
		return Double.MAX_VALUE;
	}

	@Override
	public Double getMinValue() {
		// Double.MIN_VALUE is the smallest positive double, so the lowest finite bound is the
		// negated maximum.
		return -Double.MAX_VALUE;
	}

	@Override
	public Class<Double> getValueType() {
		return Double.class;
	}

	@Override
	@CheckForNull
	protected Double getNumberOrNull(String value) {
		try {
			// DoubleLiteral always uses a dot as separator. We don't need to
			// consider the used locale
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			// An unparsable string yields null rather than an exception.
			return null;
		}
	}

	@Override
	@CheckForNull
	public String isValid(IReadJobExecutor executor, IResourceScope scope, String value) {
		// Null signals a valid value.
		return isValid(value) ? null : "not a DoubleLiteral";
	}
}
