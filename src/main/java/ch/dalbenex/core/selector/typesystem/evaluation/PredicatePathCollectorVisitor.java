/*
 * Turns a selector static path into a list of predicate ids by appending to the list it was given.
 * A relation step adds the relation's id and an attribute step adds the attribute's id. A cast
 * step adds nothing. To-me relation and function steps throw EvaluationException, which aborts the
 * whole collection.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.code.AbstractCodeEvaluator;
import ch.dalbenex.core.selector.typesystem.EvaluationException;
import ch.dalbenex.core.set.NodeList;

public class PredicatePathCollectorVisitor implements AbstractCodeEvaluator.ISelectorIterationVisitor {
  /**
   * Owned by the caller, which reads the collected ids from it after the walk.
   */
  private final NodeList fPredicatePath;

  public PredicatePathCollectorVisitor(NodeList list) {
    fPredicatePath = list;
  }

  @Override
  public void visit(AbstractCodeEvaluator.RelationIteration relationIteration) {
    fPredicatePath.add(relationIteration.getRelation().getId());
  }

  @Override
  public void visit(AbstractCodeEvaluator.ToMeRelationIteration toMeRelationIteration) {
    throw new EvaluationException("not supported");
  }

  /**
   * A cast changes no predicate, so it is skipped and the path continues.
   */
  @Override
  public void visit(AbstractCodeEvaluator.CastIteration castIteration) {
  }

  @Override
  public void visit(AbstractCodeEvaluator.AttributeIteration attributeIteration) {
    fPredicatePath.add(attributeIteration.getAttribute().getId());
  }

  @Override
  public void visit(AbstractCodeEvaluator.FunctionIteration functionIteration) {
    throw new EvaluationException("not supported");
  }
}
