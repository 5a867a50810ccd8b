/*
 * Models selector evaluation as a chain. A root iteration produces the starting value of a simple
 * result type at a given occurrence. Inner iterations, appended in order, each evaluate against an
 * outer instance through eval, or against a list of instances through evalList. Visitors walk the
 * iterations, and the last iteration can fill iteration variables for later use.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.IFastContainmentList;

import java.util.List;

import javax.annotation.CheckForNull;

public interface ISelectorIterationStack<V> {

  public interface ISelectorIteration {

    /**
     * aka none-list result
     */
    @CheckForNull
    IType getResultType();

    <V> IEvaluationValue<V> eval(INodeEvaluator<V> nodeEvaluator, InstanceValue<V> outerInstance,
        IterationVariables<V> variables);

    /**
     * none-null for lists
     */
    @CheckForNull
    <V> IEvaluationValue<V> evalList(INodeEvaluator<V> nodeEvaluator, InstanceValue<IFastContainmentList<V>> instance,
        IterationVariables<V> variables);

    /**
     * The two accept forms let a visitor walk iterations either for side effects or to compute a
     * result of type R.
     */
    void accept(AbstractCodeEvaluator.ISelectorIterationVisitor visitor);

    <R> R accept(AbstractCodeEvaluator.ISelectorIterationVisitorWithResult<R> visitor);
  }

  public interface ISelectorIterationRoot<V> {

    /**
     * aka none-list result
     */
    ISimpleType getResultType();

    /**
     * Paired with getResultType, like the domain and occurrence pairs that IBindingFactory2 takes.
     */
    int getOccurrence();

    IEvaluationValue<V> eval(INodeEvaluator<V> nodeEvaluator, IterationVariables<V> variables);
  }

  /**
   * Returns a stack; callers should continue with the returned reference.
   */
  ISelectorIterationStack<V> appendInnerIteration(ISelectorIteration iteration);

  IEvaluationValue<V> eval(INodeEvaluator<V> nodeEvaluator, IterationVariables<V> variables);

  void visitIterations(AbstractCodeEvaluator.ISelectorIterationVisitor visitor);

  void fillIterationVariablesForLastIteration(IterationVariables<V> variables);

  ISelectorIterationRoot<V> getSelectorIterationRoot();

  ISimpleType getRootIterationResultType();

  int getRootIterationResultTypeOccurrence();

  List<ISelectorIteration> getChildIterations();

}
