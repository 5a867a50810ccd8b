/*
 * Evaluates a selector as a root iteration followed by an ordered chain of child iterations. The
 * root yields a value, and each of its nodes (a single node or each list element) becomes the
 * input instance of the first child, whose result feeds the next child, with list results
 * concatenated into one list. While a deeper step runs, the current node is bound in the shared
 * IterationVariables under its flat type and unbound afterwards, so the variables follow the path
 * being evaluated. Children are added with appendInnerIteration until seal() is called, and a null
 * result ends its branch with the null value.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.code.AbstractCodeEvaluator.ISelectorIterationVisitor;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue.NullValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.IListValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.ISingleValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull.ListValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNullVisitor;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.FastList;
import ch.dalbenex.util.collection.IFastContainmentList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectorIterationStack<V> implements ISelectorIterationStack<V> {

  /**
   * Produces the starting value; its result type and occurrence are reported as the stack's own
   * root type and occurrence.
   */
  private final ISelectorIterationRoot<V> fRootIteration;

  /**
   * Dispatches over a non-null value: a single value goes straight to evaluate, and a list value
   * goes to evalute, which by default evaluates each element separately. Subclasses supply
   * evaluate and may override evalute to handle the list as a whole.
   */
  public static abstract class EvaluateValueNonNullVisitor<V> implements IEvaluationValueNonNullVisitor<V, IEvaluationValue<V>> {

    protected abstract IEvaluationValue<V> evaluate(V node);

    @Override
    public IEvaluationValue<V> visit(ISingleValue<V> singleResult) {
      return evaluate(singleResult.getValue());
    }

    @Override
    public IEvaluationValue<V> visit(IListValue<V> listResult) {
      return evalute(listResult);
    }

    protected IEvaluationValue<V> evalute(IListValue<V> listResult) {
      // Example: for a list [a, b] where a yields [x] and b yields [y, z], the result is [x, y,
      // z], in element order.
      FastList<V> result = new FastList<V>();
      for (V value : listResult.getValues()) {
        result.addAll(evaluate(value).toNodeList());
      }
      return new ListValue<V>(result);
    }

  };

  /**
   * Index 0 runs first on each root node, and every later entry consumes the result of the one
   * before it.
   */
  private final List<ISelectorIteration> fChildIterations = new ArrayList<ISelectorIteration>();

  /**
   * Once true, appendInnerIteration fails its assertion.
   */
  private boolean fSealed = false;

  public SelectorIterationStack(final ISimpleType rootIterationResultType, final int rootIterationResultTypeOccurrence, final IEvaluationValue<V> value) {
    // The anonymous root ignores the evaluator and the variables and returns the given value every
    // time.
    this(new SimpleTypeBasedSelectorIterationRoot<V>(rootIterationResultType, rootIterationResultTypeOccurrence) {
      @Override
      public IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
        return value;
      }
    });
  }

  public SelectorIterationStack(final ISelectorIterationRoot<V> rootIteration) {
    fRootIteration = rootIteration;
  }

  public void seal() {
    fSealed = true;
  }

  @Override
  public ISimpleType getRootIterationResultType() {
    return fRootIteration.getResultType();
  }

  @Override
  public int getRootIterationResultTypeOccurrence() {
    return fRootIteration.getOccurrence();
  }

  @Override
  public ISelectorIterationRoot<V> getSelectorIterationRoot() {
    return fRootIteration;
  }

  @Override
  public List<ISelectorIteration> getChildIterations() {
    // Read-only view; additions go through appendInnerIteration.
    return Collections.unmodifiableList(fChildIterations);
  }

  @Override
  public final IEvaluationValue<V> eval(final INodeEvaluator<V> nodeEvaluator, final IterationVariables<V> variables) {
    // A null from toNonNullValue is treated as no result, so the stack returns the null value
    // without running any child.
    final IEvaluationValueNonNull<V> result = fRootIteration.eval(nodeEvaluator, variables).toNonNullValue();
    if (result == null) {
      return NullValue.<V> instance();
    }
    // With no children the root value is returned unchanged, with no flattening or variable
    // binding.
    if (fChildIterations.isEmpty()) {
      return result;
    }
    final IType flatType = SelectorUtil.getFlatType(fRootIteration.getResultType());
    // This visitor keeps the default evalute, so a list root is not handed to the first child as a
    // whole; each element is evaluated separately and the results are concatenated.
    return result.accept(new EvaluateValueNonNullVisitor<V>() {
      @Override
      protected IEvaluationValue<V> evaluate(V node) {
        return evalIterations(nodeEvaluator, fChildIterations,
            new InstanceValue<V>(flatType, node), variables);
      }
    });
  }

  protected IEvaluationValue<V> evalIterations(final INodeEvaluator<V> nodeEvaluator, final List<ISelectorIteration> iterations, final InstanceValue<V> instanceValue,
      final IterationVariables<V> variables) {
    // Both callers keep the list non-empty: eval checks fChildIterations first, and
    // handleIterationResult returns before recursing on an empty remainder.
    Assert.assertFalse("impossible case, SelectorIterationStack must be created with at least one element", iterations.isEmpty());
    ISelectorIteration iteration = iterations.get(0);
    final IEvaluationValueNonNull<V> result = iteration.eval(nodeEvaluator, instanceValue, variables).toNonNullValue();
    if (result == null) {
      return NullValue.<V> instance();
    }
    // The chain advances by one iteration per recursion level, using a view of the remaining
    // entries.
    List<ISelectorIteration> remainingIterations = iterations.subList(1, iterations.size());
    return handleIterationResult(nodeEvaluator, remainingIterations, variables, result, iteration.getResultType());
  }

  protected IEvaluationValue<V> evalIterationsList(final INodeEvaluator<V> nodeEvaluator, final List<ISelectorIteration> iterations,
      final InstanceValue<IFastContainmentList<V>> instanceValues,
      final IterationVariables<V> variables) {
    Assert.assertFalse("impossible case, SelectorIterationStack must be created with at least one element", iterations.isEmpty());
    // use list
    ISelectorIteration iteration = iterations.get(0);
    // While evalList runs, the list's type is registered with a null node and the flag set, then
    // removed again right after the call.
    variables.add(instanceValues.getType(), null, true);
    IEvaluationValue<V> result = iteration.evalList(nodeEvaluator, instanceValues, variables);
    variables.remove(instanceValues.getType(), null);
    // A null from evalList means this iteration did not take the list as a whole, so the same
    // iterations, including this one, are rerun per element.
    if (result == null) {
      return evalIterationsToNonList(nodeEvaluator, iterations, instanceValues, variables);
    }
    IEvaluationValueNonNull<V> nonNullResult = result.toNonNullValue();
    if (nonNullResult == null) {
      return NullValue.<V> instance();
    }
    List<ISelectorIteration> remainingIterations = iterations.subList(1, iterations.size());
    return handleIterationResult(nodeEvaluator, remainingIterations, variables, nonNullResult, iteration.getResultType());
  }

  private IEvaluationValue<V> evaluateSingleNode(final INodeEvaluator<V> nodeEvaluator, final List<ISelectorIteration> remainingIterations, final InstanceValue<V> value,
      final IterationVariables<V> variables) {
    // The node stays bound only for the rest of the chain; removing it afterwards keeps sibling
    // nodes from seeing it.
    variables.add(value.getType(), value.getNode());
    IEvaluationValue<V> iterationResult = evalIterations(nodeEvaluator, remainingIterations, value, variables);
    variables.remove(value.getType(), value.getNode());
    return iterationResult;
  }

  private IEvaluationValue<V> evalIterationsToNonList(final INodeEvaluator<V> nodeEvaluator, final List<ISelectorIteration> iterations,
      final InstanceValue<IFastContainmentList<V>> instanceValues, final IterationVariables<V> variables) {
    IType flatType = instanceValues.getType();
    FastList<V> resultList = new FastList<V>();
    // Each element is bound around its own evaluation, and the node lists of all elements are
    // concatenated into one ListValue in element order.
    for (V value : instanceValues.getNode()) {
      variables.add(flatType, value);
      resultList.addAll(evaluateSingleNode(nodeEvaluator, iterations, new InstanceValue<V>(flatType, value), variables).toNodeList());
      variables.remove(flatType, value);
    }
    return new ListValue<V>(resultList);
  }

  private IEvaluationValue<V> handleIterationResult(final INodeEvaluator<V> nodeEvaluator, final List<ISelectorIteration> remainingIterations,
      final IterationVariables<V> variables, final IEvaluationValueNonNull<V> result,
      IType resultType) {
    // End of the chain: the last iteration's result is the stack's result.
    if (remainingIterations.isEmpty()) {
      return result;
    }
    final IType flatType = SelectorUtil.getFlatType(resultType);
    // Unlike the root step in eval, a list result here goes to evalIterationsList, so the next
    // iteration can first try to consume the whole list at once.
    return result.accept(new EvaluateValueNonNullVisitor<V>() {
      @Override
      protected IEvaluationValue<V> evaluate(V node) {
        return evaluateSingleNode(nodeEvaluator, remainingIterations, new InstanceValue<V>(flatType, node), variables);
      }

      @Override
      protected IEvaluationValue<V> evalute(IListValue<V> listResult) {
        return evalIterationsList(nodeEvaluator, remainingIterations, new InstanceValue<IFastContainmentList<V>>(flatType, listResult.getValues()),
            variables);
      }
    });

  }

  @Override
  public void fillIterationVariablesForLastIteration(IterationVariables<V> variables) {
    // Needed because fillForIterations asserts that it gets at least one iteration.
    if (fChildIterations.isEmpty()) {
      return;
    }
    fillForIterations(fChildIterations, variables);
  }

  /**
   * Registers the flat result type of each child in chain order, each with a null node and the
   * flag set, and never removes them; a chain of three children adds three entries. Recursion
   * stops once the remainder is empty.
   */
  private void fillForIterations(List<ISelectorIteration> iterations, IterationVariables<V> variables) {
    Assert.assertFalse("impossible case, SelectorIterationStack must be created with at least one element", iterations.isEmpty());
    ISelectorIteration iteration = iterations.get(0);
    IType resultType = iteration.getResultType();
    // Every child iteration must report a result type, because it is flattened on the next line.
    Assert.assertNotNull(resultType);
    ISimpleType flatType = SelectorUtil.getFlatType(resultType);
    variables.add(flatType, null, true);
    List<ISelectorIteration> remainingIterations = iterations.subList(1, iterations.size());
    if (remainingIterations.isEmpty()) {
      return;
    }
    fillForIterations(remainingIterations, variables);
  }

  @Override
  public void visitIterations(ISelectorIterationVisitor visitor) {
    // Only the children are visited; the root iteration is not passed to the visitor.
    for (ISelectorIteration iteration : fChildIterations) {
      iteration.accept(visitor);
    }
  }

  @Override
  public SelectorIterationStack<V> appendInnerIteration(ISelectorIteration iteration) {
    Assert.assertFalse("cannot add an iteration to a sealed stack", fSealed);
    fChildIterations.add(iteration);
    return this;
  }

}
