/*
 * Typed property of a node element that reports a maximum subject cardinality and a getter name,
 * and evaluates against a subject INode to an evaluation value.
 */
package ch.dalbenex.core.selector.typesystem;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;

public interface IProperty extends INodeElement {

  public IType getType();

  public int maxSubjectCardinality();

  public IEvaluationValue<INode> evaluate(INode subject);
  
  public String getGetterName();

}
