/*
 * Builds and converts the selector evaluation values used by the type system. The factories wrap a
 * node, or a literal made from text, into a single value. A null node becomes the shared null
 * value. The converters turn any value into the core NodeList and NodeSet types, or narrow it to a
 * single or list value.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.code.INodeEvaluator;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeList;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.util.LiteralUtil;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.IFastContainmentList;
import ch.dalbenex.util.collection.IOrderedSet;

import javax.annotation.CheckForNull;

public class EvaluationValueUtil {

  protected EvaluationValueUtil() {}

  /**
   * The text first becomes a literal node, and the evaluator's createStartValue then turns that
   * node into the evaluator's own value type V.
   */
  public static <V> IEvaluationValue<V> createSingleValue(INodeEvaluator<V> nodeEvaluator, String text) {
    return new IEvaluationValueNonNull.SingleValue<>(nodeEvaluator.createStartValue(LiteralUtil.create(text)));
  }

  /**
   * Null maps to the shared NullValue instead of a SingleValue, because SingleValue asserts that
   * its node is not null.
   */
  public static IEvaluationValue<INode> create(@CheckForNull INode node) {
    return node == null ? IEvaluationValue.NullValue.instance() : new IEvaluationValueNonNull.SingleValue<>(node);
  }

  public static IEvaluationValue<INode> create(String text) {
    return new IEvaluationValueNonNull.SingleValue<>(LiteralUtil.create(text));
  }

  /**
   * The value's own list is copied into a NodeList sized to it, so a null value yields an empty
   * NodeList.
   */
  public static INodeList toNodeList(IEvaluationValue<INode> value) {
    IFastContainmentList<INode> nodeList = value.toNodeList();
    return new NodeList(nodeList, nodeList.size());
  }

  public static INodeSet toNodeSet(IEvaluationValue<INode> value) {
    IOrderedSet<INode> nodeSet = value.toNodeSet();
    return new NodeSet(nodeSet, nodeSet.size());
  }

  /**
   * NonNullValueWithStaticInfo implements neither ISingleValue nor IListValue, even when its
   * wrapped result does, so it is not narrowed by this method or the next one.
   */
  public static IEvaluationValueNonNull.ISingleValue<INode> toSingleValueOrNull(IEvaluationValue<INode> value) {
    return ObjectUtil.castOrNull(value, IEvaluationValueNonNull.ISingleValue.class);
  }

  public static IEvaluationValueNonNull.IListValue<INode> toListValueOrNull(IEvaluationValue<INode> value) {
    return ObjectUtil.castOrNull(value, IEvaluationValueNonNull.IListValue.class);
  }
}
