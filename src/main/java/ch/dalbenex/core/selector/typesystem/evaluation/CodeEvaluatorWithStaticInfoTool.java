/*
 * Evaluates a selector iteration stack and, for each path through the child iterations, records a
 * static-info value: a non-null one when a path gets through the last iteration with results, and
 * a null one when an iteration yields nothing, keeping the iteration variables, node and
 * iterations still to run. Both records go into two lists that are filled during eval and read
 * through the getters. Iteration variables are added before recursing into later iterations and
 * removed afterwards, so the shared IterationVariables is balanced again when each node is done.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.ISelectorIterationStack;
import ch.dalbenex.core.selector.code.InstanceValue;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.SelectorIterationStack;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.util.Assert;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class CodeEvaluatorWithStaticInfoTool<V> {

	private final List<NullValueWithStaticInfo<V>> fNullStaticInfo;
	private final List<NonNullValueWithStaticInfo<V>> fNonNullStaticInfo;

	public CodeEvaluatorWithStaticInfoTool() {
		this(new ArrayList<NullValueWithStaticInfo<V>>(), new ArrayList<NonNullValueWithStaticInfo<V>>());
	}

	/**
	 * Both lists must be non-null and empty; they are filled in place, so lists passed in are
	 * mutated by later evaluation.
	 */
	public CodeEvaluatorWithStaticInfoTool(
			List<NullValueWithStaticInfo<V>> nullStaticInfo, List<NonNullValueWithStaticInfo<V>> nonNullStaticInfo) {
		Assert.assertNotNull(nullStaticInfo);
		Assert.assertNotNull(nonNullStaticInfo);
		Assert.assertTrue("the list must be empty", nullStaticInfo.isEmpty());
		Assert.assertTrue("the list must be empty", nonNullStaticInfo.isEmpty());
		fNullStaticInfo = nullStaticInfo;
		fNonNullStaticInfo = nonNullStaticInfo;
	}

	public List<NullValueWithStaticInfo<V>> getNullStaticInfo() {
		return fNullStaticInfo;
	}

	public List<NonNullValueWithStaticInfo<V>> getNonNullStaticInfo() {
		return fNonNullStaticInfo;
	}

	/**
	 * A missing root or a null root result returns a plain NullValue without recording anything,
	 * and a stack with no child iterations returns the root result as is. Otherwise each root node
	 * is run through the child iterations as an instance of the flattened root result type,
	 * without being added to the variables. The combined result then goes through
	 * unwrapNullValueWithStaticInfo.
	 */
	public IEvaluationValue<V> eval(ISelectorIterationStack<V> stack, INodeEvaluator<V> nodeEvaluator,
			IterationVariables<V> variables) {
		ISelectorIterationStack.ISelectorIterationRoot<V> root = stack.getSelectorIterationRoot();
		List<ISelectorIterationStack.ISelectorIteration> childIterations = stack.getChildIterations();
		if (root == null) {
			return IEvaluationValue.NullValue.instance();
		}
		IEvaluationValueNonNull<V> result = root.eval(nodeEvaluator, variables).toNonNullValue();
		if (result == null) {
			return IEvaluationValue.NullValue.instance();
		}
		if (childIterations.isEmpty()) {
			return result;
		}
		final IType flatType = SelectorUtil.getFlatType(stack.getRootIterationResultType());
		return unwrapNullValueWithStaticInfo(result.accept(new SelectorIterationStack.EvaluateValueNonNullVisitor<V>() {
			@Override
			protected IEvaluationValue<V> evaluate(V node) {
				return evalIterations(childIterations, nodeEvaluator, new InstanceValue<V>(flatType, node), variables);
			}
		}));
	}

	/**
	 * A non-null value with an empty node list that is not already null static info is replaced by
	 * the recorded null info with the most iteration variables, so an empty aggregate still
	 * reports where evaluation ran dry; with no candidate the value is returned unchanged.
	 */
	protected IEvaluationValue<V> unwrapNullValueWithStaticInfo(final IEvaluationValue<V> value) {
		IEvaluationValueNonNull<V> nonNullValue = value.toNonNullValue();
		if (nonNullValue != null && nonNullValue.toNodeList().isEmpty() && !(value instanceof NullValueWithStaticInfo)) {
			NullValueWithStaticInfo<V> info = getBestMatching(fNullStaticInfo);
			if (info != null) {
				return info;
			}
		}
		return value;
	}

	@CheckForNull
	protected NullValueWithStaticInfo<V> getBestMatching(final List<NullValueWithStaticInfo<V>> staticInfoList) {
		int bestMatchLength = 0;
		NullValueWithStaticInfo<V> bestMatch = null;

		for (NullValueWithStaticInfo<V> staticInfo : staticInfoList) {
			int varLength = staticInfo.getLastIterationVariables().size();
			if (bestMatchLength < varLength) {
				bestMatchLength = varLength;
				bestMatch = staticInfo;
			}
		}

		return bestMatch;
	}

	protected IEvaluationValue<V> evalIterations(final List<ISelectorIterationStack.ISelectorIteration> iterations,
			INodeEvaluator<V> nodeEvaluator, InstanceValue<V> instanceValue, IterationVariables<V> variables) {
		// Records null info with the full list, including the iteration that just came up empty.
		Assert.assertFalse("impossible case, SelectorIterationStack must be created with at least one element", iterations.isEmpty());
		ISelectorIterationStack.ISelectorIteration iteration = iterations.get(0);
		IEvaluationValueNonNull<V> result = iteration.eval(nodeEvaluator, instanceValue, variables).toNonNullValue();

		if (result == null || result.toNodeList().isEmpty()) {
			return internalCreateNullStaticEvaluationResult(iterations, instanceValue, variables);
		}
		// A view of the remaining iterations, not a copy; each recursion level shrinks it by one.
		List<ISelectorIterationStack.ISelectorIteration> remainingIterations = iterations.subList(1, iterations.size());
		return handleIterationResult(remainingIterations, nodeEvaluator, variables, result, iteration.getResultType());
	}

	/**
	 * With no iterations left the result is recorded as non-null info; otherwise each result node
	 * is added as a variable of the flattened result type, evaluated through the rest, then
	 * removed again.
	 */
	protected IEvaluationValue<V> handleIterationResult(final List<ISelectorIterationStack.ISelectorIteration> remainingIterations, final INodeEvaluator<V> nodeEvaluator,
			final IterationVariables<V> variables, final IEvaluationValueNonNull<V> result,
			final IType resultType) {
		if (remainingIterations.isEmpty()) {
			return createNonNullStaticEvaluationResult(result, variables);
		}
		final IType flatType = SelectorUtil.getFlatType(resultType);
		return result.accept(new SelectorIterationStack.EvaluateValueNonNullVisitor<V>() {
			@Override
			protected IEvaluationValue<V> evaluate(V node) {
				variables.add(flatType, node);
				IEvaluationValue<V> iterationResult = evalIterations(remainingIterations, nodeEvaluator, new InstanceValue<V>(flatType, node), variables);
				variables.remove(flatType, node);
				return iterationResult;
			}
		});
	}

	@CheckForNull
	protected IEvaluationValue<V> createNonNullStaticEvaluationResult(IEvaluationValueNonNull<V> result, IterationVariables<V> iterationVariables) {
		// The variables are copied because later add and remove calls would otherwise change the
		// recorded snapshot.
		NonNullValueWithStaticInfo<V> staticInfo = new NonNullValueWithStaticInfo<V>(iterationVariables.copy(), result);
		fNonNullStaticInfo.add(staticInfo);
		return staticInfo;
	}

	@CheckForNull
	protected IEvaluationValue<V> createNullStaticEvaluationResult(List<ISelectorIterationStack.ISelectorIteration> remainingIterations, InstanceValue<V> instanceValue, IterationVariables<V> iterationVariables) {
		NullValueWithStaticInfo<V> staticInfo = new NullValueWithStaticInfo<V>(iterationVariables.copy(), instanceValue.getNode(), remainingIterations);
		fNullStaticInfo.add(staticInfo);
		return staticInfo;
	}

	/**
	 * Both deprecated methods only forward; evalIterations still calls the null wrapper, so
	 * overriding either the wrapper or createNullStaticEvaluationResult changes what gets
	 * recorded.
	 */
	@Deprecated
	@CheckForNull
	protected IEvaluationValue<V> internalCreateNullStaticEvaluationResult(List<ISelectorIterationStack.ISelectorIteration> remainingIterations, InstanceValue<V> instanceValue, IterationVariables<V> iterationVariables) {
		return createNullStaticEvaluationResult(remainingIterations, instanceValue, iterationVariables);
	}

	@Deprecated
	@CheckForNull
	protected IEvaluationValue<V> internalCreateNonNullStaticEvaluationResult(IEvaluationValueNonNull<V> result, IterationVariables<V> iterationVariables) {
		return createNonNullStaticEvaluationResult(result, iterationVariables);
	}
}
