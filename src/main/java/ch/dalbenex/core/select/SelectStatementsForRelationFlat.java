/*
 * Collects, for every pair of subject and relation, the statements whose subject is that subject
 * and whose relation is that relation, across every resource scope the subject lives in, into one
 * compacted set. doExecuteOn loops over subjects, fetching each subject's scopes once, and hands
 * each relation to selectStatements. That method picks one of two paths. Plain relations, and the
 * AspectProvider_aspect relation, are selected straight into the shared result. Decorating
 * relations go through the nested SortedStatements job, which orders the statements by the node
 * each one decorates before they are added.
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
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

public class SelectStatementsForRelationFlat extends ReadJobNonNull<IStatementSet> {

  /**
   * Each relation here is used exactly as given; no sub-relations are added.
   */
  private final INodeSet fRelations;
  private final INodeSet fSubjects;

  public SelectStatementsForRelationFlat(INodeSet relations, INodeSet subjects) {
    super(true);
    fRelations = relations;
    fSubjects = subjects;
  }

  public SelectStatementsForRelationFlat(INodeSet relations, INode subject) {
    this(relations, new SingleNodeSet(subject));
  }

  public SelectStatementsForRelationFlat(INode relation, INode subject) {
    this(new SingleNodeSet(relation), new SingleNodeSet(subject));
  }

  public SelectStatementsForRelationFlat(INode relation, INodeSet subjects) {
    this(new SingleNodeSet(relation), subjects);
  }

  @Override
  protected IStatementSet doExecuteOn(final ISelectable selectable) {
    StatementSet result = new StatementSet();
    for (INode subject : fSubjects) {
      // The scope lookup depends only on the subject, so it is done once per subject and reused
      // for every relation in the inner loop.
      IImmutableUnOrderedSet<IResourceScope> subjectScopes = selectable.getResourceScopes(subject);
      for (INode relation : fRelations) {
        selectStatements(selectable, relation, subject, subjectScopes, result);
      }
    }
    // Compacting happens only after every pair has been added, because result is still being
    // filled inside the loops.
    result.compact();
    return result;
  }

  private static void selectStatements(ISelectable executor, INode relation, INode subject, IImmutableUnOrderedSet<IResourceScope> subjectScopes, StatementSet result) {
    // AspectProvider_aspect is sent down the plain path even when it counts as a decorating
    // relation, so its statements are never reordered.
    if (CorePackage.AspectProvider_aspect.equals(relation) || (!Select.isDecoratingRelation(executor, relation))) {
      // With no scopes for the subject, this loop adds nothing, and the pair adds nothing to the
      // result.
      for (IResourceScope scope : subjectScopes) {
        executor.selectStatements(scope, relation, subject, result);
      }
    } else {
      // The sorted statements come back as a finished set from a separate job and are then
      // appended, after whatever earlier pairs already put in result.
      result.addAll(getSortedStatements(executor, relation, subject, subjectScopes));
    }
  }

  private static StatementSet getSortedStatements(ISelectable executor, INode relation, INode subject, IImmutableUnOrderedSet<IResourceScope> subjectScopes) {
    // Running this through executor.execute, rather than calling it directly, lets the nested job
    // be handled like any other job by its equals and hash code.
    return executor.execute(new SortedStatements(subjectScopes, relation, subject));
  }

  /**
   * Orders one subject's statements for one decorating relation: first by the order of
   * Select.decoratableNodes, and then any leftovers in selection order.
   */
  private static class SortedStatements extends ReadJobNonNull<StatementSet> {
    private final INode fRelation;
    private final INode fSubject;
    private final IImmutableUnOrderedSet<IResourceScope> fSubjectScopes;

    private SortedStatements(IImmutableUnOrderedSet<IResourceScope> subjectScopes, INode relation, INode subject) {
      super(true);
      this.fRelation = relation;
      this.fSubject = subject;
      this.fSubjectScopes = subjectScopes;
    }

    @Override
    protected StatementSet doExecuteOn(final ISelectable selectable) {
      StatementSet result = new StatementSet();
      // Groups statements under the node each one decorates, so each decoratable node can pull its
      // own group in one lookup.
      MultiMapOrdered<INode, Statement> decorated2Statement = new MultiMapOrdered<>();
      StatementSet statements = new StatementSet();
      for (IResourceScope scope : fSubjectScopes) {
        selectable.selectStatements(scope, fRelation, fSubject, statements);
      }
      for (Statement statement : statements) {
        INode decorated = Select.decoratedNode(selectable, statement);
        decorated2Statement.put(decorated, statement);
      }
      INodeSet decoratables = Select.decoratableNodes(selectable, fSubject, fRelation);
      // Example: s1 decorates B, s2 decorates A, s3 decorates C, and decoratables is [A, B]. This
      // loop adds s2 and then s1.
      for (INode decoratable : decoratables) {
        result.addAll(decorated2Statement.get(decoratable));
      }
      // Adding the full selection here keeps statements whose decorated node is not decoratable,
      // such as s3 in the example, and they come after the sorted ones.
      result.addAll(statements);
      return result;
    }

    /**
     * Equality and the hash code use only the relation and the subject.
     */
    @Override
    public boolean equals(final Object obj) {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      SortedStatements other = (SortedStatements)obj;
      if (!this.fRelation.equals(other.fRelation)) {
        return false;
      }
      if (!this.fSubject.equals(other.fSubject)) {
        return false;
      }
      return true;
    }

    @Override
    protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + this.fRelation.hashCode();
      result = prime * result + this.fSubject.hashCode();
      return result;
    }

    @Override
    public String toString() {
      final StringBuilder builder = new StringBuilder();
      builder.append("SortedStatements [fRelation=");
      builder.append(this.fRelation);
      builder.append(", fSubject=");
      builder.append(this.fSubject);
      builder.append("]");
      return builder.toString();
    }
  }

  @Override
  public boolean isPermanent() {
    return true;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + this.fRelations.hashCode();
    result = prime * result + this.fSubjects.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if ((obj == null) || (!getClass().equals(obj.getClass()))) { return false; }
    SelectStatementsForRelationFlat other = (SelectStatementsForRelationFlat)obj;
    if (!this.fRelations.equals(other.fRelations)) { return false; }
    if (!this.fSubjects.equals(other.fSubjects)) { return false; }
    return true;
  }

  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append("SelectStatementsForRelationFlat [fRelations=");
    builder.append(this.fRelations);
    builder.append(", fSubjects=");
    builder.append(this.fSubjects);
    builder.append("]");
    return builder.toString();
  }
}
