/*
 * Reads every statement the selectable holds for one node id into a new set, compacts it and
 * returns it. The equals and hash code use only the class and the id, so two jobs for equal ids
 * compare equal.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;

import javax.annotation.CheckForNull;

/**
 * Selects all statements for the given id.
 */
public class SelectAllForId extends ReadJobCheckForNull<IStatementSet> {

  private final INodeId fStatementId;

  public SelectAllForId(INodeId statementId) {
    super(false);
    fStatementId = statementId;
  }

  @Override
  protected @CheckForNull IStatementSet doExecuteOn(ISelectable selectable) {
    final StatementSet resultSet = new StatementSet();
    // The selectable fills the set passed to it rather than returning one; an id with no
    // statements leaves the set empty, and it is still returned.
    selectable.forId(fStatementId, resultSet);
    resultSet.compact();
    return resultSet;
  }

  @Override
  protected int calculateHashCode() {
    // Adding the class hash separates this job from other job types built on the same id.
    return 31 * fStatementId.hashCode() + getClass().hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !getClass().equals(obj.getClass()))
      return false;
    SelectAllForId other = (SelectAllForId) obj;
    if (!fStatementId.equals(other.fStatementId))
      return false;
    return true;
  }
}
