/*
 * Collects the changes to the statements of a single subject and replays them, in recording order,
 * to an `IChangeProcessor`. `remove` and `add` are tracked by statement id, and a remove and an
 * add for the same id are merged into one `ModifyChange`. Each id recorded through them is also
 * listed under its predicate until its change has been processed. `getAddPosition` uses that list
 * to anchor an added statement after its nearest earlier neighbour that is not still waiting to be
 * placed. All changes should be recorded before `processAllChanges` runs, because processing
 * drains the pending list.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.MultiMapUnOrdered;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;

public class PredicateSetChange {

  /**
   * Change that deletes one statement; two instances are equal when their statements are
   * deep-equal.
   */
  public class RemoveChange implements IChange {

    private final Statement fStatement;

    public RemoveChange(Statement statement) {
      fStatement = statement;
    }

    public Statement getStatement() {
      return fStatement;
    }

    @Override
    public <T> T accept(IChangeVisitor<T> visitor) {
      return visitor.visit(this);
    }

    @Override
    public void process(IChangeProcessor changeProcessor) {
      // The id is dropped from the pending list only after the processor has handled it.
      changeProcessor.remove(fStatement);
      processed(this);
    }


    @Override
    public int hashCode() {
      return getClass().hashCode() + 31 * fStatement.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null || getClass() != obj.getClass())
        return false;
      RemoveChange other = (RemoveChange) obj;
      if (!fStatement.deepEquals(other.fStatement))
        return false;
      return true;
    }

    @Override
    public String toString() {
      return ObjectUtil.getSimpleName(getClass()) + "[" + fStatement + "]";
    }

    @Override
    public INode getPredicate() {
      return fStatement.predicate();
    }

    @Override
    public INodeId getStatementId() {
      return fStatement.getId();
    }

  }

  /**
   * Change that inserts one statement, positioned by the statement's place within the target
   * order.
   */
  public class AddChange implements IChange {

    private final Statement fStatement;

    private final IStatementSet fTargetOrder;

    public AddChange(Statement statement, IStatementSet targetOrder) {
      fStatement = statement;
      fTargetOrder = targetOrder;
    }

    public Statement getStatement() {
      return fStatement;
    }

    public IStatementSet getTargetOrder() {
      return fTargetOrder;
    }

    @Override
    public void process(IChangeProcessor changeProcessor) {
      // The position is computed at processing time, so it reflects which neighbours have already
      // been placed.
      changeProcessor.add(fStatement, getAddPosition(fStatement, fTargetOrder));
      processed(this);
    }

    @Override
    public <T> T accept(IChangeVisitor<T> visitor) {
      return visitor.visit(this);
    }

    @Override
    public int hashCode() {
      int result = getClass().hashCode();
      result = 31 * result + fStatement.hashCode();
      result = 31 * result + fTargetOrder.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null || getClass() != obj.getClass())
        return false;
      AddChange other = (AddChange) obj;
      if (!fStatement.deepEquals(other.fStatement))
        return false;
      if (!fTargetOrder.equals(other.fTargetOrder))
        return false;
      return true;
    }

    @Override
    public String toString() {
      return ObjectUtil.getSimpleName(getClass()) + "[" + fStatement + "," + fTargetOrder + "]";
    }

    @Override
    public INode getPredicate() {
      return fStatement.predicate();
    }

    @Override
    public INodeId getStatementId() {
      return fStatement.getId();
    }

  }


  /**
   * Change that replaces one statement with another of the same predicate.
   */
  public class ModifyChange implements IChange {

    private final Statement fFrom;

    private final Statement fTo;

    private final IStatementSet fTargetOrder;

    public ModifyChange(Statement from, Statement to, IStatementSet targetOrder) {
      fFrom = from;
      fTo = to;
      fTargetOrder = targetOrder;
    }

    public Statement getFrom() {
      return fFrom;
    }

    public Statement getTo() {
      return fTo;
    }

    public IStatementSet getTargetOrder() {
      return fTargetOrder;
    }

    @Override
    public void process(IChangeProcessor changeProcessor) {
      // The old statement is removed before the new one is positioned and added.
      changeProcessor.remove(fFrom);
      changeProcessor.add(fTo, getAddPosition(fTo, fTargetOrder));
      processed(this);
    }

    @Override
    public <T> T accept(IChangeVisitor<T> visitor) {
      return visitor.visit(this);
    }


    @Override
    public int hashCode() {
      int result = getClass().hashCode();
      result = 31 * result + fFrom.hashCode();
      result = 31 * result + fTargetOrder.hashCode();
      result = 31 * result + fTo.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null || getClass() != obj.getClass())
        return false;
      ModifyChange other = (ModifyChange) obj;
      if (!fFrom.deepEquals(other.fFrom))
        return false;
      if (!fTo.deepEquals(other.fTo))
        return false;
      if (!fTargetOrder.equals(other.fTargetOrder))
        return false;
      return true;
    }

    @Override
    public String toString() {
      return ObjectUtil.getSimpleName(getClass()) + "[" + fFrom + "->" + fTo + "," + fTargetOrder + "]";
    }

    @Override
    public INode getPredicate() {
      // Uses the new statement, so `processed` removes the id of `to` from the pending list.
      return fTo.predicate();
    }

    @Override
    public INodeId getStatementId() {
      return fTo.getId();
    }

  }

  /**
   * Changes in recording order; a merged change is appended at the end rather than at the place of
   * the change it replaces.
   */
  private final List<IChange> fChanges = new ArrayList<>();

  /**
   * Statement ids per predicate that are recorded but not yet processed.
   */
  private final MultiMapUnOrdered<INode, INodeId> fPredicate2ChangedStatementsMap = new MultiMapUnOrdered<>();

  /**
   * Latest change recorded for each statement id, used to detect a second change to the same id.
   */
  private final IMap<INodeId, IChange> fStatementId2ChangeMap = new HashMap<>();

  /**
   * Set by the first checked statement; every later statement must have the same subject.
   */
  @CheckForNull
  private INode fSubject = null;

  public List<IChange> getChanges() {
    return fChanges;
  }


  private void checkStatement(Statement statement) {
    // The first statement fixes the subject, for example S; a later statement with subject T then
    // throws.
    if (fSubject == null) {
      fSubject = statement.subject();
      return;
    }

    if (!fSubject.equals(statement.subject())) {
      throw new IllegalStateException("Subject of statement " + statement + " does not match with " + fSubject);
    }
  }

  public void remove(Statement statement) {
    checkStatement(statement);
    IChange change = mergedWhenExisitng(new RemoveChange(statement), statement.getId());
    register(statement, change);
  }

  public void add(Statement statement, IStatementSet targetOrder) {
    checkStatement(statement);
    IChange change = mergedWhenExisitng(new AddChange(statement, targetOrder), statement.getId());
    register(statement, change);
  }

  /**
   * Only the subject of `from` is checked, and the change is appended without entering the id or
   * predicate maps.
   */
  public void modify(Statement from, Statement to, IStatementSet targetOrder) {
    checkStatement(from);
    // A modification may not move a statement to another predicate.
    if (!from.predicate().equals(to.predicate())) {
      throw new IllegalArgumentException("predicates differ: " + from.predicate() + " != " + to.predicate());
    }
    fChanges.add(new ModifyChange(from, to, targetOrder));
  }

  private void register(Statement statement, IChange change) {
    fChanges.add(change);
    // The id and predicate entries are what later merging and `getAddPosition` rely on.
    fStatementId2ChangeMap.put(statement.getId(), change);
    fPredicate2ChangedStatementsMap.put(statement.predicate(), statement.getId());
  }

  private IChange mergedWhenExisitng(IChange change, INodeId statementId) {
    // The earlier change is taken out of both the id map and the list before the merged change is
    // registered.
    IChange existingChange = fStatementId2ChangeMap.remove(statementId);
    if (existingChange != null) {
      fChanges.remove(existingChange);
      return merge(change, existingChange);
    }
    else {
      return change;
    }
  }

  /**
   * Throws itself; the return type only lets callers write `throw fail(...)`.
   */
  private static RuntimeException fail(IChange change1, IChange change2) {
    throw new IllegalArgumentException("Cannot merge " + change1 + " with " + change2);
  }

  private IChange merge(RemoveChange removeChange, AddChange addChange) {
    // The removed statement becomes `from` and the added one `to`, whichever of the two was
    // recorded first.
    return new ModifyChange(removeChange.getStatement(), addChange.getStatement(), addChange.getTargetOrder());
  }

  /**
   * Here change1 is the new change and change2 is the one already recorded; only a remove paired
   * with an add can merge, and two removes or two adds throw.
   */
  private IChange merge(IChange change1, IChange change2) {
    RemoveChange removeChange1 = ObjectUtil.castOrNull(change1, RemoveChange.class);
    if (removeChange1 != null) {
      AddChange addChange = ObjectUtil.castOrNull(change2, AddChange.class);
      if (addChange == null) {
        throw fail(change1, change2);
      }
      return merge(removeChange1, addChange);
    }
    AddChange addChange1 = ObjectUtil.castOrNull(change1, AddChange.class);
    if (addChange1 != null) {
      RemoveChange removeChange = ObjectUtil.castOrNull(change2, RemoveChange.class);
      if (removeChange == null) {
        throw fail(change1, change2);
      }
      return merge(removeChange, addChange1);
    }
    else {
      throw fail(change1, change2);
    }
  }

  private IStatementPosition getAddPosition(Statement statement, IStatementSet targetOrder) {
    // Starts at the neighbour before the statement; for target order [a, b, c] when adding c, idx
    // is 1 (b). If b is still pending, a is tried next, and if a is not pending the result is
    // After(a).
    int idx = CollectionUtil.indexOf(targetOrder, statement) -1;
    IUnOrderedSet<INodeId> changedStatements = fPredicate2ChangedStatementsMap.get(statement.predicate());
    while (idx >= 0) {
      if (!changedStatements.contains(targetOrder.get(idx).getId())) {
        return new IStatementPosition.After(targetOrder.get(idx));
      }
      idx--;
    }
    // Every earlier neighbour is still pending, or there is none, so the statement goes first.
    return IStatementPosition.AT_BEGIN;
  }

  public void processAllChanges(IChangeProcessor changeProcessor) {
    for (IChange change : fChanges) {
      change.process(changeProcessor);
    }
  }

  private void processed(IChange change) {
    // Removes the id so that later adds may anchor after this statement.
    fPredicate2ChangedStatementsMap.remove(change.getPredicate(), change.getStatementId());
  }

  /**
   * Common view of the three change kinds: the predicate and the id used by the pending list, plus
   * processing and visiting.
   */
  public interface IChange {

    INode getPredicate();

    INodeId getStatementId();

    void process(IChangeProcessor changeProcessor);

    <T> T accept(IChangeVisitor<T> visitor);

  }

  /**
   * Receiver of the replayed changes; an add carries the position computed from the target order.
   */
  public interface IChangeProcessor {

    void remove(Statement statement);

    void add(Statement statement, IStatementPosition position);

  }

  /**
   * Double dispatch over the three change kinds.
   */
  public interface IChangeVisitor<T> {

    T visit(RemoveChange change);

    T visit(AddChange change);

    T visit(ModifyChange change);

  }

}
