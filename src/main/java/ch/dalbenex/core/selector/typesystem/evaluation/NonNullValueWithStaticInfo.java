/*
 * Pairs a non-null evaluation result with the iteration variables it was produced under. isEmpty,
 * the list and set views, and accept are all forwarded to the wrapped result. A visitor therefore
 * sees the inner single or list value, never the wrapper. The variables are only available through
 * the getter.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.IOrderedSet;

public class NonNullValueWithStaticInfo<V> extends IEvaluationValueNonNull.AbstractEvaluationNonNullValue<V> {
  private final IterationVariables<V> fIterationVariables;
  private final IEvaluationValueNonNull<V> fResult;

  public NonNullValueWithStaticInfo(IterationVariables<V> iterationVariables, IEvaluationValueNonNull<V> result) {
    fIterationVariables = iterationVariables;
    fResult = result;
  }

  @Override
  public boolean isEmpty() {
    return fResult.isEmpty();
  }
  
  public IEvaluationValueNonNull<V> getResult() {
    return fResult;
  }

  public IterationVariables<V> getIterationVariables() {
    return fIterationVariables;
  }

  @Override
  public <T> T accept(IEvaluationValueNonNullVisitor<V, T> visitor) {
    // Forwarding means the visitor is called with fResult, or with whatever fResult forwards to,
    // not with this wrapper, so the iteration variables cannot be reached from inside the visit.
    return fResult.accept(visitor);
  }

  @Override
  public IFastContainmentList<V> toNodeList() {
    return fResult.toNodeList();
  }

  @Override
  public IOrderedSet<V> toNodeSet() {
    return fResult.toNodeSet();
  }
}
