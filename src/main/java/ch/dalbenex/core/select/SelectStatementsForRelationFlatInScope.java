/*
 * Does the same flat selection as SelectStatementsForRelationFlat, but inside one fixed resource
 * scope instead of every scope of each subject. Every pair of subject and relation is passed to
 * selectStatements. That method either selects straight into the shared result or, for a
 * decorating relation, orders the statements inline by the node each one decorates. The result is
 * compacted once, after all pairs have been added.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.util.collection.MultiMapOrdered;

public class SelectStatementsForRelationFlatInScope extends ReadJobNonNull<IStatementSet> {
  private final IResourceScope fScope;

  private final INodeSet fRelations;
  private final INodeSet fSubjects;

  public SelectStatementsForRelationFlatInScope(IResourceScope scope, INodeSet relations, INodeSet subjects) {
    // Unlike the unscoped variant, this passes false to the superclass constructor.
    super(false);
    fScope = scope;
    fRelations = relations;
    fSubjects = subjects;
  }

  public SelectStatementsForRelationFlatInScope(IResourceScope scope, INodeSet relations, INode subject) {
    this(scope, relations, new SingleNodeSet(subject));
  }

  public SelectStatementsForRelationFlatInScope(IResourceScope scope, INode relation, INode subject) {
    this(scope, new SingleNodeSet(relation), new SingleNodeSet(subject));
  }

  public SelectStatementsForRelationFlatInScope(IResourceScope scope, INode relations, INodeSet subjects) {
    this(scope, new SingleNodeSet(relations), subjects);
  }

  @Override
  protected IStatementSet doExecuteOn(ISelectable selectable) {
    StatementSet result = new StatementSet();
    for (INode subject : fSubjects) {
      for (INode relation : fRelations) {
        selectStatements(selectable, relation, subject, result);
      }
    }
    result.compact();
    return result;
  }

  private void selectStatements(ISelectable executor, INode relation, INode subject, StatementSet result) {
    // The same rule as the unscoped variant: AspectProvider_aspect and non-decorating relations
    // are selected as they come.
    if (CorePackage.AspectProvider_aspect.equals(relation) || (!Select.isDecoratingRelation(executor, relation))) {
      executor.selectStatements(fScope, relation, subject, result);
    } else {
      // Decorating relations are ordered inline here, with no nested job. Statements are collected
      // in fScope, grouped by decorated node, and added in the order of Select.decoratableNodes.
      MultiMapOrdered<INode, Statement> decorated2Statement = new MultiMapOrdered<>();
      StatementSet statements = new StatementSet();
      executor.selectStatements(fScope, relation, subject, statements);
      for (Statement statement : statements) {
        INode decorated = Select.decoratedNode(executor, statement);
        decorated2Statement.put(decorated, statement);
      }
      INodeSet decoratables = Select.decoratableNodes(executor, subject, relation);
      for (INode decoratable : decoratables) {
        result.addAll(decorated2Statement.get(decoratable));
      }
      // Adds the whole selection at the end, so statements that decorate a node outside
      // decoratables are kept and come after the ordered ones.
      result.addAll(statements);
    }
  }

  /**
   * The scope takes part in both the hash code and equals, so the same relations and subjects in
   * another scope form a different job.
   */
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + this.fRelations.hashCode();
    result = prime * result + this.fSubjects.hashCode();
    result = prime * result + this.fScope.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if ((obj == null) || (!getClass().equals(obj.getClass()))) { return false; }
    SelectStatementsForRelationFlatInScope other = (SelectStatementsForRelationFlatInScope)obj;
    if (!this.fScope.equals(other.fScope)) { return false; }
    if (!this.fRelations.equals(other.fRelations)) { return false; }
    if (!this.fSubjects.equals(other.fSubjects)) { return false; }
    return true;
  }

}
