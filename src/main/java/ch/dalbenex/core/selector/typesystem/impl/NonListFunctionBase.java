/*
 * Base for functions that only evaluate single values: both list-evaluation entry points throw
 * UnsupportedOperationException and supportsListEvaluation reports false.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.IFastContainmentList;

/**
 *  Function base class that throws UnsupportedOperationExceptions for list methods
 */
public abstract class NonListFunctionBase implements IFunction {

	@Override
	public IEvaluationValue<INode> evaluate(final IListType domain, final IFastContainmentList<INode> argument,
			final Parameters<INode> parameters) throws EvaluationException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IEvaluationValue<INode> evaluateNonVirtual(final IListType domain, final IFastContainmentList<INode> argument,
			final Parameters<INode> parameters) throws EvaluationException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Callers should check this before calling either list evaluate method, because both throw
	 * unconditionally here.
	 */
	@Override
	public boolean supportsListEvaluation() {
		return false;
	}

}
