/*
 * Configures the shared code evaluator for selectors: an expression that names only a class, range
 * or literal type is rejected with EvaluationException, and values flagged empty are reported with
 * a message naming the type.
 */
package ch.dalbenex.core.selector.code;

import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.selector.typesystem.IClassType;
import ch.dalbenex.core.selector.typesystem.ILiteralType;
import ch.dalbenex.core.selector.typesystem.IRangeType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class SelectorCodeEvaluator<V> extends AbstractCodeEvaluator<V> {

  public SelectorCodeEvaluator(ITypeSystem typeSystem, INodeEvaluator<V> nodeEvaluator) {
    super(typeSystem, nodeEvaluator);
  }

  /**
   * All three type-only hooks throw the same message and ignore the variables, so a bare type
   * never yields a value in a selector.
   */
  @Override
  protected IEvaluationValue<V> resolveClassTypeOnly(IterationVariables<V> variables, IClassType classType) {
    throw new EvaluationException("Type alone is not allowed in the selector.");
  }

  @Override
  protected IEvaluationValue<V> resolveRangeTypeOnly(IterationVariables<V> variables, IRangeType rangeType) {
    throw new EvaluationException("Type alone is not allowed in the selector.");
  }

  @Override
  protected IEvaluationValue<V> resolveLiteralTypeOnly(IterationVariables<V> variables, ILiteralType literalType) {
    throw new EvaluationException("Type alone is not allowed in the selector.");
  }
  
  /**
   * Builds the text of an undefined-type error from the type's name alone.
   */
  @Override
  protected String createEmptyValueErrorMessage(IType type) {
    return "The context contains an empty-flagged line indicating that the type '"+type.getName()+"' may be undefined.";
  }

}
