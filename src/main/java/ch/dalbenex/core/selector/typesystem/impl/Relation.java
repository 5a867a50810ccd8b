/*
 * Exposes a relation node of the type model as an IRelation. Questions about the relation itself,
 * such as range, cardinalities and owner, are answered by Select queries on the inherited
 * fTypeJobExecutor. evaluate and evaluateToMe instead run read jobs on a separate instance
 * executor against one concrete resource. evaluate follows the relation from the resource to its
 * objects, and evaluateToMe follows it back to the subjects, sorted by the resource comparator.
 * Each returns a single value when the matching maximum cardinality is 1 and a list otherwise.
 */
package ch.dalbenex.core.selector.typesystem.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.select.ISelectable;
import ch.dalbenex.core.selector.typesystem.IListType;
import ch.dalbenex.core.selector.typesystem.IRelation;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValue;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public class Relation extends NodeElementBase implements IRelation {

  /**
   * Executes the evaluation jobs against instance data; type-level queries go through
   * fTypeJobExecutor instead.
   */
  private final IReadJobExecutor fInstanceJobExecutor;
  
  /**
   * Reads the objects that fResource points to through fRelation; fFirst asks for one possibly
   * null value wrapped by EvaluationValueUtil.create instead of the full list.
   */
  static class EvaluateJob extends ReadJobNonNull<IEvaluationValue<INode>> {

    private final INode fResource;
    private final INode fRelation;
    private final boolean fFirst;

    public EvaluateJob(INode resource, INode relation, boolean first) {
      super(true);
      fResource = resource;
      fRelation = relation;
      fFirst = first;
    }
    
    @Override
    protected IEvaluationValue<INode> doExecuteOn(ISelectable selectable) {
      if (fFirst) {
        return EvaluationValueUtil.create(Select.objectForRelationOrNull(selectable, fRelation, fResource));
      }
      return new IEvaluationValueNonNull.ListValue<>(Select.objectsForRelation(selectable, fRelation, fResource));
    }
    
    @Override
    public int calculateHashCode() {
      final int prime = 31;
      // Seeding with the class hash usually keeps an EvaluateToMeJob with the same fields apart;
      // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
      int result = getClass().hashCode();
      result = prime * result + (fFirst ? 1231 : 1237);
      result = prime * result + fRelation.hashCode();
      result = prime * result + fResource.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      // Two jobs are equal only when mode, relation and resource all match, in step with
      // calculateHashCode.
      EvaluateJob other = (EvaluateJob) obj;
      if (fFirst != other.fFirst)
        return false;
      if (!fRelation.equals(other.fRelation))
        return false;
      if (!fResource.equals(other.fResource))
        return false;
      return true;
    }
  }

  /**
   * Reverse of EvaluateJob: reads the subjects that point at fResource through fRelation.
   */
  private static class EvaluateToMeJob extends ReadJobNonNull<IEvaluationValue<INode>> {

    private final INode fResource;
    private final INode fRelation;
    private final boolean fFirst;

    public EvaluateToMeJob(INode resource, INode relation, boolean first) {
      super(true);
      fResource = resource;
      fRelation = relation;
      fFirst = first;
    }
    
    @Override
    protected IEvaluationValue<INode> doExecuteOn(ISelectable selectable) {
      if (fFirst) {
        // The single value is the first subject after sorting by RESOURCE_COMPARATOR, not the
        // first one the query returns.
        return EvaluationValueUtil.create(getSortedSubjects(selectable).getFirstOrNull());
      }
      return new IEvaluationValueNonNull.ListValue<>(getSortedSubjects(selectable));
    }
    
    private INodeList getSortedSubjects(ISelectable selectable) {
      return Select.subjectsForRelation(selectable, fRelation, fResource).getSortedBy(ch.dalbenex.core.Resource.RESOURCE_COMPARATOR);
    }
    
    @Override
    public int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + (fFirst ? 1231 : 1237);
      result = prime * result + fRelation.hashCode();
      result = prime * result + fResource.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      EvaluateToMeJob other = (EvaluateToMeJob) obj;
      if (fFirst != other.fFirst)
        return false;
      if (!fRelation.equals(other.fRelation))
        return false;
      if (!fResource.equals(other.fResource))
        return false;
      return true;
    }
  }

  public Relation(INode node, ITypeSystem model, IReadJobExecutor typeJobExecutor, IReadJobExecutor instanceJobExecutor) {
    super(node, model, typeJobExecutor);
    fInstanceJobExecutor = instanceJobExecutor;
  }

  @Override
  public IType getType() {
    // Without a declared range the relation is typed as CorePackage.Resource, so the type system
    // never resolves a null range.
    INode range = Select.objectForRelationOrNull(fTypeJobExecutor, CorePackage.Relation_range, fNode);
    if (range == null) {
      range = CorePackage.Resource;
    }
    ISimpleType rangeType = fTypeSystem.resolveSimpleType(range);
    // A maximum subject cardinality of 1 gives the bare range type; any other value, including
    // Integer.MAX_VALUE for decorating relations, wraps it in a list type.
    if (maxSubjectCardinality() == 1)
      return rangeType;
    else
      return (IListType) fTypeSystem.resolveListType(rangeType);
  }

  @Override
  public int maxSubjectCardinality() {
    // Decorating relations count as unbounded whatever subjectMaxCard says, which makes getType
    // and evaluate treat them as lists.
    if (Select.isDecoratingRelation(fTypeJobExecutor, fNode)) {
      return Integer.MAX_VALUE;
    }
    return Select.subjectMaxCard(fTypeJobExecutor, fNode);
  }

  @Override
  public int maxObjectCardinality() {
    return Select.objectMaxCard(fTypeJobExecutor, fNode);
  }

  @Override
  public IEvaluationValue<INode> evaluate(INode resource) {
    // Forward evaluation picks single or list by maxSubjectCardinality, while evaluateToMe uses
    // maxObjectCardinality; both are queried again on every call.
    return fInstanceJobExecutor.execute(new EvaluateJob(resource, fNode, (maxSubjectCardinality() == 1)));
  }

  @Override
  public IEvaluationValue<INode> evaluateToMe(INode resource) {
    return fInstanceJobExecutor.execute(new EvaluateToMeJob(resource, fNode, (maxObjectCardinality() == 1)));
  }

  @CheckForNull
  @Override
  public ISimpleType getOwner() {
    INode ownerOrNull = Select.ownerOrNull(fTypeJobExecutor, fNode);
    // A relation without an owner node yields null instead of a resolved type.
    if (ownerOrNull == null)
      return null;
    return fTypeSystem.resolveSimpleType(ownerOrNull);
  }

  @Override
  public boolean isOwnRelation() {
    return Select.isOwnRelation(fTypeJobExecutor, fNode);
  }

  @Override
  public String getGetterName() {
    // The getter name is "select" followed by the relation's name as returned by
    // StringUtil.toFirstUpper.
    return new StringBuilder("select").append(StringUtil.toFirstUpper(getName())).toString();
  }

}
