/*
 * Implements a function whose body is a selector expression stored in the type model instead of
 * Java code. uncachedEvaluate binds the owner, the node, the parameters and the arguments into
 * iteration variables. It then builds an evaluation context from a static context job.
 * handleExpression finds the function's selector, builds its link selector, parses the children
 * into an expression and hands that expression to the evaluator. The return type comes from the
 * SelectorFunction_returnType relation through SelectType, and the Java class, Java method name
 * and Method getters all return null.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.impl.EvaluateSelectorJob;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectLinkSelector;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.parser.SelectorParser;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.code.parser.expression.EvaluationContext;
import ch.dalbenex.core.selector.code.parser.expression.IEvaluationContext;
import ch.dalbenex.core.selector.code.parser.state.ISelectorExpression;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IListTypeVariable;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.ISimpleTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariable;
import ch.dalbenex.core.selector.typesystem.ITypeOrTypeVariableVisitor;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.util.IObjectHandler;

import java.lang.reflect.Method;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class SelectorFunction extends FunctionBase {

  public SelectorFunction(INode functionId, ITypeSystem typeSystem, ITypeFactory typeFactory) {
    super(functionId, typeSystem, typeFactory.getTypeModelJobExecutor(), typeFactory.getInstanceModelJobExecutor());
  }

  @Override
  public boolean isAbstract() {
    return false;
  }

  @Override
  public boolean isFinal() {
    return false;
  }

  @Override
  public IEvaluationValue<INode> uncachedEvaluate(ISimpleType domain, INode node, IFunction.Parameters<INode> arguments) throws EvaluationException {
    // The owner and the called node are bound alongside the parameter names, so the selector can
    // refer to both of them.
    IterationVariables<INode> variables = IterationVariables.createFromFunctionCall(getOwner(), node, getParameters(), arguments);

    // One job result supplies both the code evaluator used in the context and the parser used in
    // handleExpression.
    EvaluateSelectorJob.StaticEvaluationContext staticEvaluationContext = fTypeJobExecutor.execute(new EvaluateSelectorJob.CreateStaticEvaluationContextJob(fTypeSystem));
    IEvaluationContext<INode> context = new EvaluationContext<>(fTypeSystem, staticEvaluationContext.getCodeEvaluator(), variables);

    return handleExpression(staticEvaluationContext.getSelectorParser(), new IObjectHandler<ISelectorExpression, IEvaluationValue<INode>>() {

      @Override
      public IEvaluationValue<INode> handleObject(ISelectorExpression obj) {
        final IEvaluationValue<INode> evaluate = obj.evaluate(context);
        // A null result is checked against the declared return type. For a list type or a list
        // type variable it becomes an empty list value; for range, class, literal and simple
        // variable types the null value is returned as it is. A selector declared to return a list
        // that yields nothing therefore gives callers an empty list.
        if (evaluate.isNull()) {
          return getReturnType().accept(new ITypeOrTypeVariableVisitor<IEvaluationValue<INode>>() {

            @Override
            @Nullable
            public IEvaluationValue<INode> visit(IRangeType rangeType) {
              return evaluate;
            }

            @Override
            @Nullable
            public IEvaluationValue<INode> visit(IClassType classType) {
              return evaluate;
            }

            @Override
            @Nullable
            public IEvaluationValue<INode> visit(ILiteralType literalType) {
              return evaluate;
            }

            @Override
            @Nullable
            public IEvaluationValue<INode> visit(IListTypeVariable listTypeVariable) {
              return IEvaluationValueNonNull.ListValue.empty();
            }

            @Override
            public IEvaluationValue<INode> visit(ISimpleTypeVariable typeVariable) {
              return evaluate;
            }

            @Override
            @Nullable
            public IEvaluationValue<INode> visit(IListType listType) {
              return IEvaluationValueNonNull.ListValue.empty();
            }
          });
        }
        return evaluate;
      }
    });
  }

  private <R> R handleExpression(SelectorParser parser, IObjectHandler<ISelectorExpression, R> expressionHandler) {
    ch.dalbenex.core.Package pkg = getPackage();
    // A function without a package is reported as nonexistent before any selector lookup is
    // attempted.
    if (pkg == null) {
      throw new EvaluationException("SelectorFunction '" + getId() + "' doesn't exists!");
    }

    // The selector node is read through the type model executor; a function without one cannot be
    // evaluated.
    INode selector = Select.objectForRelationOrNull(fTypeJobExecutor, TypePackage.SelectorFunction_selector, getId());
    if (selector == null) {
      throw new EvaluationException("There is no selector on SelectorFunction '" + getId() + "'!");
    }

    try {
      // Parsing and the handler's evaluation both run inside the try block, so their failures are
      // also wrapped below.
      ILinkSelector linkSelector = fTypeJobExecutor.execute(new SelectLinkSelector(fTypeJobExecutor, pkg, selector)).getOrThrow();

      return expressionHandler.handleObject(parser.getExpression(linkSelector.getChildren()));

    } catch (RootElementCreationException e) {
      throw new EvaluationException(e);
    } catch (SelectorParserException e) {
      throw new EvaluationException(e);
    } catch (StackOverflowError e) {
      throw new EvaluationException(e);
    }
  }


  @Override
  public Ownership getOwnership() {
    // Selector functions declare neutral ownership, whatever their return type.
    return Ownership.NEUTRAL;
  }

  @Override
  public String getJavaFunctionClassName() {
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
  @CheckForNull
  protected ITypeOrTypeVariable calculateReturnType(ISelectable typeModelSelectable) {
    // A function without a return type relation yields null; otherwise the node is resolved by
    // SelectType, which may itself yield null.
    INode retType = Select.objectForRelationOrNull(typeModelSelectable, TypePackage.SelectorFunction_returnType, fNode);
    if (retType == null) {
      return null;
    }
    return typeModelSelectable.execute(new SelectType(retType, fTypeSystem));
  }
}
