/*
 * Runs selector evaluation through a CodeEvaluatorWithStaticInfoTool, which produces results
 * carrying static information. The final eval hands every evaluation to that tool. The tool is
 * either given to the constructor or built inside it. When it is built, its
 * internalCreateNullStaticEvaluationResult hook calls back into this object's
 * createStaticEvaluationResult, so a subclass override of that method takes part in building null
 * results.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.selector.code.ISelectorIterationStack;
import ch.dalbenex.core.selector.code.InstanceValue;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.SelectorCodeEvaluator;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;

import java.util.ArrayList;
import java.util.List;

public class SelectorCodeEvaluatorWithStaticInfo<V> extends SelectorCodeEvaluator<V> {
  private final CodeEvaluatorWithStaticInfoTool<V> fStaticInfoTool;

  /**
   * Passes a new, empty list for the static info to the three-argument constructor below.
   */
  public SelectorCodeEvaluatorWithStaticInfo(ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {
    this(typeSystem, nodeEvaluator, new ArrayList<>());
  }

  @Deprecated
  public SelectorCodeEvaluatorWithStaticInfo(ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator, List<NullValueWithStaticInfo<V>> staticInfo) {
    super(typeSystem, nodeEvaluator);
    // The tool is given the caller's static info list and a second, new, empty list. The anonymous
    // subclass ties the tool's hook to this evaluator.
    fStaticInfoTool = new CodeEvaluatorWithStaticInfoTool<V>(staticInfo, new ArrayList<>()) {

      @Deprecated
      @Override
      protected IEvaluationValue<V> internalCreateNullStaticEvaluationResult(List<ISelectorIterationStack.ISelectorIteration> remainingIterations, InstanceValue<V> instanceValue,
              IterationVariables<V> iterationVariables) {
        return SelectorCodeEvaluatorWithStaticInfo.this.createStaticEvaluationResult(remainingIterations, instanceValue, iterationVariables);
      }
    };
  }

  public SelectorCodeEvaluatorWithStaticInfo(ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator, CodeEvaluatorWithStaticInfoTool<V> staticInfoTool) {
    super(typeSystem, nodeEvaluator);
    fStaticInfoTool = staticInfoTool;
  }

  /**
   * Final, so subclasses cannot bypass the tool, and the stack, evaluator and variables reach it
   * unchanged.
   */
  @Override
  public final IEvaluationValue<V> eval(ISelectorIterationStack<V> stack, INodeEvaluator<V> nodeEvaluator, IterationVariables<V> variables) {
    return fStaticInfoTool.eval(stack, nodeEvaluator, variables);
  }

  /**
   * Asks the tool to build the null result for the iterations that were not evaluated, together
   * with the instance value and the variables.
   */
  @Deprecated
  protected IEvaluationValue<V> createStaticEvaluationResult(List<ISelectorIterationStack.ISelectorIteration> remainingIterations, InstanceValue<V> instanceValue,
          IterationVariables<V> iterationVariables) {
    return fStaticInfoTool.createNullStaticEvaluationResult(remainingIterations, instanceValue, iterationVariables);
  }
}
