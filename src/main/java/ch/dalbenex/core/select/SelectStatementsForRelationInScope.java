/*
 * Selects statements in one resource scope for a relation together with all of its sub-relations.
 * It first expands the relation through Select.subRelations. It then hands the whole set of
 * relations, with the subjects and the scope, to SelectStatementsForRelationFlatInScope, which
 * does the actual selection and ordering.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.SingleNodeSet;

import javax.annotation.CheckForNull;

public class SelectStatementsForRelationInScope extends ReadJobNonNull<IStatementSet> {

  private final IResourceScope fScope;
  private final INode fRelation;
  private final INodeSet fSubjects;

  public SelectStatementsForRelationInScope(IResourceScope scope, INode relation, INodeSet subjects) {
    this.fScope = scope;
    this.fRelation = relation;
    this.fSubjects = subjects;
  }

  public SelectStatementsForRelationInScope(IResourceScope scope, INode relation, INode subject) {
    this(scope, relation, new SingleNodeSet(subject));
  }

  @Override
  protected IStatementSet doExecuteOn(ISelectable selectable) {
    // The expanded set is passed on as a whole, so one flat job covers the base relation and every
    // relation that extends it.
    INodeSet subRelations = Select.subRelations(selectable, fRelation);
    // Running the flat job through selectable.execute means it is handled like any other job, by
    // its equals and hash code.
    return selectable.execute(new SelectStatementsForRelationFlatInScope(fScope, subRelations, fSubjects));
  }

  /**
   * The hash code and equals use the single base relation, not its expanded sub-relations.
   */
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + this.fRelation.hashCode();
    result = prime * result + this.fSubjects.hashCode();
    result = prime * result + this.fScope.hashCode();
    return result;
  }

  @Override
  public boolean equals(@CheckForNull Object obj) {
    if (this == obj) { return true; }
    if (obj == null) { return false; }
    if (getClass() != obj.getClass()) { return false; }
    SelectStatementsForRelationInScope other = (SelectStatementsForRelationInScope)obj;
    if (!this.fScope.equals(other.fScope)) { return false; }
    if (!this.fRelation.equals(other.fRelation)) { return false; }
    if (!this.fSubjects.equals(other.fSubjects)) { return false; }
    return true;
  }

}
