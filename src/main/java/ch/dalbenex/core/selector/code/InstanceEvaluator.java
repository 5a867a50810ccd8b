/*
 * INodeEvaluator for plain INode values that hands each request straight to the type-system object
 * passed in. Functions, attributes and relations evaluate themselves. A cast wraps castOrNull's
 * result, and the start value is the node itself. A single shared INSTANCE is offered, and the
 * protected constructor leaves room for subclasses that override single steps.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.IAttribute;
import ch.dalbenex.core.selector.typesystem.ICastTargetType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.util.collection.IFastContainmentList;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class InstanceEvaluator implements INodeEvaluator<INode> {

  public static final INodeEvaluator<INode> INSTANCE = new InstanceEvaluator();

  protected InstanceEvaluator() {

    super();
  }

  /**
   * Here "arguments" is the instance being evaluated and "parameter" carries the function
   * arguments, matching the interface's instance and arguments in that order.
   */
  @Override
  public IEvaluationValue<INode> evaluate(IFunction function, ISimpleType domain, INode arguments,
      IFunction.Parameters<INode> parameter) {

    return function.evaluate(domain, arguments, parameter);
  }

  @Override
  public IEvaluationValue<INode> evaluate(IFunction function, IListType domain, IFastContainmentList<INode> arguments,
      IFunction.Parameters<INode> parameter) {

    return function.evaluate(domain, arguments, parameter);
  }

  @Override
  public IEvaluationValue<INode> evaluateNonVirtual(IFunction function, ISimpleType domain, INode arguments,
      IFunction.Parameters<INode> parameter) {

    return function.evaluateNonVirtual(domain, arguments, parameter);
  }

  @Override
  public IEvaluationValue<INode> evaluateNonVirtual(IFunction function, IListType domain,
      IFastContainmentList<INode> arguments, IFunction.Parameters<INode> parameter) {

    return function.evaluateNonVirtual(domain, arguments, parameter);
  }

  @Override
  public IEvaluationValue<INode> evaluate(IAttribute attribute, INode instance) {

    return attribute.evaluate(instance);
  }

  @Override
  public IEvaluationValue<INode> evaluate(IRelation relation, INode instance) {

    return relation.evaluate(instance);
  }

  @Override
  public IEvaluationValue<INode> evaluateToMe(IRelation relation, INode instance) {

    return relation.evaluateToMe(instance);
  }

  @Override
  public IEvaluationValue<INode> evaluateCast(ICastTargetType type, INode instance) {

    // Whatever castOrNull returns, including null, is wrapped by EvaluationValueUtil.create rather
    // than raising an error here.
    return EvaluationValueUtil.create(type.castOrNull(instance));
  }

  @Override
  public INode createStartValue(INode node) {

    // No conversion is needed because the value type is INode itself.
    return node;
  }

}
