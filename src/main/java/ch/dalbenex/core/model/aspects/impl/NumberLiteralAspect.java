/*
 * Base for number literal aspects. Subclasses supply parsing in getNumberOrNull, and validity
 * checks, value reads and Java expressions all go through it, with null standing for invalid. A
 * node that is not a Literal is never valid.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

/**
 * Base class of the literal aspects of numbers.
 */
public abstract class NumberLiteralAspect<T extends Number> extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<T> {

	/**
	 * @return the parsed number, null if <code>value</code> is not a valid number
	 */
	@CheckForNull
	protected abstract T getNumberOrNull(String value);

	public abstract T getMaxValue();

	public abstract T getMinValue();

	protected boolean isValid(final String value) {
		return getNumberOrNull(value) != null;
	}

	public boolean isValid(@CheckForNull final INode node) {
		return getValue(node) != null;
	}

	@CheckForNull
	public T getValue(@CheckForNull final INode node) {
		// A null node also lands here, because instanceof is false for null.
		if (!(node instanceof Literal)) {
			return null;
		}
		return getNumberOrNull(((Literal) node).getValue());
	}

	@Override
	@CheckForNull
	public T getValue(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
		// Executor and scope are ignored; the value depends only on the literal's text.
		return getValue(value);
	}

	@Override
	public Literal create(final T value) {
		// The stored text is String.valueOf of the number, so for Long, 42 is stored as "42".
		return new Literal(String.valueOf(value));
	}

	@Override
	public boolean allowMultiline() {
		return false;
	}

	@Override
	@CheckForNull
	public String getJavaConstructionExpression(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
		final T number = getValue(value);
		if (number == null) {
			return null;
		}
		// For a Long literal holding 42 this gives the text Long.valueOf("42"); invalid literals
		// give null instead.
		return getValueType().getSimpleName() + ".valueOf(\"" + number + "\")";
	}
}
