/*
 * Abstracts how values of type V are evaluated against the selector type system. It covers
 * functions applied to one instance or to a list of instances, attributes, relations in both
 * directions and casts. It also covers turning an INode into the starting value of type V.
 * Implementations are declared thread safe, so one evaluator can serve concurrent evaluations.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.IFastContainmentList;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface INodeEvaluator<V> {

  IEvaluationValue<V> evaluate(IFunction function, ISimpleType domain, V instance, IFunction.Parameters<V> arguments);

  IEvaluationValue<V> evaluate(IFunction function, IListType domain, IFastContainmentList<V> instances,
      IFunction.Parameters<V> arguments);

  /**
   * Separate non-virtual entry points let callers ask for IFunction's non-virtual evaluation;
   * InstanceEvaluator maps each one to function.evaluateNonVirtual with the same domain, instance
   * and arguments.
   */
  IEvaluationValue<V> evaluateNonVirtual(IFunction function, ISimpleType domain, V instance,
      IFunction.Parameters<V> arguments);

  IEvaluationValue<V> evaluateNonVirtual(IFunction function, IListType domain, IFastContainmentList<V> instances,
      IFunction.Parameters<V> arguments);

  IEvaluationValue<V> evaluate(IAttribute attribute, V instance);

  IEvaluationValue<V> evaluate(IRelation relation, V instance);

  IEvaluationValue<V> evaluateToMe(IRelation relation, V instance);

  IEvaluationValue<V> evaluateCast(ICastTargetType type, V instance);

  /**
   * Converts the starting node into the evaluator's value type; InstanceEvaluator returns the node
   * unchanged.
   */
  V createStartValue(INode node);
}
