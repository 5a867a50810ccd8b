package ch.dalbenex.core.model.aspects;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.dummy.DummyLiteralAspect;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Parses and validates the literals of a literal range.
 */
@DummyImplementation(DummyLiteralAspect.class)
@Immutable
public interface ILiteralAspect {
	boolean allowMultiline();

	Class<?> getValueType();

	/**
	 * @return the Java value of the literal, null if it is not valid
	 */
	@CheckForNull
	@NullAllowed
	Object getValue(IReadJobExecutor readExecutor, IResourceScope scope, INode literal);

	/**
	 * @return null if the value is valid, an error message otherwise
	 */
	@CheckForNull
	@NullAllowed
	String isValid(IReadJobExecutor readExecutor, IResourceScope scope, String value);
}
