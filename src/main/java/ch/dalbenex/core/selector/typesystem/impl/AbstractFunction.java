/*
 * Models a function declared abstract in the type model. Its flags are fixed: abstract, not final,
 * not a template, not cached and with neutral ownership. No Java class or method backs it. Its
 * return type is read from the model, and every attempt to evaluate it throws an
 * EvaluationException. The second constructor takes both the type and instance executors from a
 * type factory.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

import java.lang.reflect.Method;

import javax.annotation.CheckForNull;

public class AbstractFunction extends FunctionBase {

  public AbstractFunction(final INode functionId, final ITypeSystem typeSystem, final IReadJobExecutor typeJobExecutor, final IReadJobExecutor instanceJobExecutor) {
    super(functionId, typeSystem, typeJobExecutor, instanceJobExecutor);
  }

  public AbstractFunction(final INode id, final ITypeSystem typeSystem, final ITypeFactory typeFactory) {
    // Delegates with the factory's type-model executor and instance-model executor in that order.
    this(id, typeSystem, typeFactory.getTypeModelJobExecutor(), typeFactory.getInstanceModelJobExecutor());
  }



  @Override
  public boolean isAbstract() {
    return true;
  }

  @Override
  public boolean isFinal() {
    return false;
  }

  @Override
  public boolean isFunctionTemplate() {
    return false;
  }

  @Override
  public Ownership getOwnership() {
    return Ownership.NEUTRAL;
  }

  @Override
  public String getJavaFunctionClassName() {
    // There is no Java implementation, so this and the two Java lookups below return null.
    return null;
  }

  @Override
  public String getFullyQualifiedJavaMethodName() {
    return null;
  }

  @Override
  public Method getJavaMethod() {
    return null;
  }

  @Override
  public boolean isCached() {
    // Never cached, since evaluation always fails.
    return false;
  }

  @Override
  @CheckForNull
  protected ITypeOrTypeVariable calculateReturnType(final ISelectable typeModelSelectable) {
    // Reads the returnType relation of this function's node. When the relation is absent the
    // result is null, which is why the method carries @CheckForNull. Otherwise the node is
    // resolved to a type by running SelectType on the same selectable.
    final INode retType = Select.objectForRelationOrNull(typeModelSelectable, TypePackage.AbstractFunction_returnType, fNode);
    if (retType == null) {
      return null;
    }
    return typeModelSelectable.execute(new SelectType(retType, fTypeSystem));
  }

  @Override
  public IEvaluationValue<INode> evaluateNonVirtual(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
    // There is no body to run directly, so non-virtual evaluation always fails.
    throw new EvaluationException("the abstract function '" + getFullName() + "' cannot be evaluated non-virtual.");
  }

  @Override
  protected IEvaluationValue<INode> uncachedEvaluate(final ISimpleType domain, final INode argument, final IFunction.Parameters<INode> parameters) throws EvaluationException {
    // This is reached when dispatch found no concrete override for the argument. The message names
    // the function, the argument's simple name and its shallow type's simple name, both looked up
    // through the instance executor, giving text of the form "on foo:Bar'".
    throw new EvaluationException("cannot find an implementation for the abstract function '" + getFullName() + "' on " + Select.simpleName(fInstanceJobExecutor, argument)
        + ":" + Select.simpleName(fInstanceJobExecutor, Select.shallowType(fInstanceJobExecutor, argument)) + "'.");
  }

}
