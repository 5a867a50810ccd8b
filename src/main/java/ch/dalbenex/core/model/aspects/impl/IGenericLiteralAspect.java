/*
 * Typed form of a literal aspect that ties a literal node to a Java value of type T. It converts
 * nodes to values and values back to literals, and gives a Java expression that recreates a value.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.aspect.DummyImplementation;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.ILiteralAspect;
import ch.dalbenex.core.model.aspects.dummy.DummyLiteralAspect;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

@DummyImplementation(DummyLiteralAspect.class)
@Immutable
public interface IGenericLiteralAspect<T> extends ILiteralAspect {

	@Override
	public Class<T> getValueType();

	@Override
	@CheckForNull
	@NullAllowed
	public T getValue(IReadJobExecutor executor, IResourceScope scope, INode value);

	/**
	 * Inverse of getValue: wraps a value as a literal node.
	 */
	public Literal create(T node);

	@CheckForNull
	public String getJavaConstructionExpression(IReadJobExecutor executor, IResourceScope scope, INode value);

}
