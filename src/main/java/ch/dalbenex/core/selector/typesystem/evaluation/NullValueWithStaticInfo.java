/*
 * Represents a null evaluation result that remembers the state in which evaluation stopped. It
 * keeps the iteration variables, the last node evaluated, and a list of selector iterations called
 * the static path. It still behaves as NullValue, so isNull is true and toNonNullValue is null.
 * Its path helpers walk the stored iterations in list order with a collector visitor, and return
 * what the visitor gathered.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.code.AbstractCodeEvaluator;
import ch.dalbenex.core.selector.code.ISelectorIterationStack;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.NodeList;

import java.util.List;

public class NullValueWithStaticInfo<V> extends IEvaluationValue.NullValue<V> {
  private final IterationVariables<V> fLastIterationVariables;
  private final V fLastEvaluatedNode;
  private final List<ISelectorIterationStack.ISelectorIteration> fStaticPath;

  public NullValueWithStaticInfo(IterationVariables<V> lastIterationVariables, V lastEvaluatedNode, List<ISelectorIterationStack.ISelectorIteration> iterations) {
    fLastIterationVariables = lastIterationVariables;
    fLastEvaluatedNode = lastEvaluatedNode;
    // The list is kept as given, without a copy, so later changes by the caller show through
    // getStaticPath and the path helpers.
    fStaticPath = iterations;
  }

  public IterationVariables<V> getLastIterationVariables() {
    return fLastIterationVariables;
  }

  public V getLastEvaluatedNode() {
    return fLastEvaluatedNode;
  }

  public List<ISelectorIterationStack.ISelectorIteration> getStaticPath() {
    return fStaticPath;
  }

  /**
   * Visits every iteration in list order. An exception thrown by the visitor stops the walk
   * partway through.
   */
  public void acceptStaticPath(AbstractCodeEvaluator.ISelectorIterationVisitor visitor) {
    for (ISelectorIterationStack.ISelectorIteration iteration : fStaticPath) {
      iteration.accept(visitor);
    }
  }

  /**
   * For a path of relation R, cast, attribute A, the result is [R's id, A's id]. A to-me relation
   * or function step makes this throw EvaluationException.
   */
  public INodeList getPredicatePath() {
    NodeList list = new NodeList();
    acceptStaticPath(new PredicatePathCollectorVisitor(list));
    return list;
  }

  public INodeList getCreationTypes() {
    NodeList list = new NodeList();
    acceptStaticPath(new CreationTypesCollectorVisitor(list));
    return list;
  }
}
