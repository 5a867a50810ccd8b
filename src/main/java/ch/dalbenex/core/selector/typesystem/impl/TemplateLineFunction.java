/*
 * Evaluates a function whose body is a template and returns the rendered string. The function's
 * text node is parsed into a link selector within its package. Each text container child of that
 * selector is rendered with the call's argument and parameters bound as iteration variables, and
 * the pieces are joined into one string value. The return type is always the string literal type.
 * It is neither abstract nor final, and it has no backing Java class or method, so those getters
 * return null.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.SelectLinkSelector;
import ch.dalbenex.core.selector.code.ContentCodeEvaluator;
import ch.dalbenex.core.selector.code.InstanceEvaluator;
import ch.dalbenex.core.selector.code.IterationVariables;
import ch.dalbenex.core.selector.code.parser.SelectorParserException;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.metaelement.ITextContainer;
import ch.dalbenex.core.selector.metaelement.RootElementCreationException;
import ch.dalbenex.core.selector.type.TypePackage;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.Ownership;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;

import java.lang.reflect.Method;

import javax.annotation.CheckForNull;

/**
 * A {@link TemplateLineFunction} evaluates the template text attached to the function and returns the resulting
 * string.
 */
public class TemplateLineFunction extends FunctionBase {

  public TemplateLineFunction(INode functionId, ITypeSystem typeSystem, ITypeFactory typeFactory) {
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

  /**
   * The package is checked first, then the iteration variables are built, then the text is found.
   * A missing package or missing text ends in an EvaluationException rather than in an empty
   * result.
   */
  @Override
  public IEvaluationValue<INode> uncachedEvaluate(ISimpleType domain, INode argument, IFunction.Parameters<INode> parameters)
      throws EvaluationException {
    // lookup package
    ch.dalbenex.core.Package pkg = getPackage();
    if (pkg == null) {
      throw new EvaluationException("TemplateLineFunction doesn't exists!");
    }

    // Binds the owner, the argument and the declared parameters to the passed parameter values, so
    // template code can refer to them while rendering.
    IterationVariables<INode> variables = IterationVariables.createFromFunctionCall(getOwner(), argument, getParameters(), parameters);

    // lookup text
    INode selector = Select.objectForRelationOrNull(fTypeJobExecutor, TypePackage.TemplateLineFunction_text, getId());
    if (selector == null) {
      throw new EvaluationException("There is no text on the TemplateLineFunction '" + getId() + "'.");
    }

    try {
      // Parses the text node into a link selector by running a job on the type model executor, and
      // takes the job's result with getOrThrow.
      ILinkSelector linkSelector = fTypeJobExecutor.execute(new SelectLinkSelector(fTypeJobExecutor, pkg, selector)).getOrThrow();
      ContentCodeEvaluator<INode> contentCodeEvaluator = new ContentCodeEvaluator<>(fTypeSystem, InstanceEvaluator.INSTANCE);
      String text = evaluateText(linkSelector, variables, contentCodeEvaluator);
      return EvaluationValueUtil.create(text);
    } catch (RootElementCreationException e) {
      throw new EvaluationException(e);
    } catch (SelectorParserException e) {
      throw new EvaluationException(e);
    } catch (StackOverflowError e) {
      throw new EvaluationException(e);
    }
  }

  /**
   * Renders the children in order with one shared handler and concatenates the results. For
   * example, children that render as "Hello, " and "Bob" give "Hello, Bob". With no children the
   * result is an empty string.
   */
  private static String evaluateText(ILinkSelector linkSelector,
                                     IterationVariables<INode> variables,
                                     ContentCodeEvaluator<INode> contentCodeEvaluator) {
    SelectorEvaluationUtil.TextContainerHandler<INode> textContainerVisitor =
        new SelectorEvaluationUtil.TextContainerHandler<INode>(contentCodeEvaluator, variables);
    StringBuilder stringBuilder = new StringBuilder();
    for (ITextContainer textContainer : linkSelector.getChildren()) {
      stringBuilder.append(textContainer.accept(textContainerVisitor));
    }
    return stringBuilder.toString();
  }

  @Override
  public Ownership getOwnership() {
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
  protected IType calculateReturnType(ISelectable typeModelSelectable) {
    return fTypeSystem.resolveLiteralType(CorePackage.StringLiteral);
  }

}
