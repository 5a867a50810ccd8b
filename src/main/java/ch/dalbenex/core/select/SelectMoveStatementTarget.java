/*
 * Works out where a statement should be re-inserted when it is moved by a relative offset among
 * its related statements. A provider supplies the ordered ids of those statements. The default
 * provider takes statements with the same predicate and subject that lie in the statement's own
 * package. doExecuteOn finds the current index, shifts it, clamps it to the list, and turns the
 * target into a Before or After position anchored on the statement now at that index. It returns
 * null when the clamped target equals the current index.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.id.INodeId;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.PackageSet;
import ch.dalbenex.util.Assert;

import java.util.ArrayList;
import java.util.List;

public class SelectMoveStatementTarget extends ReadJobCheckForNull<IStatementPosition> {
  
  private final Statement fStatement;
  private final int fPositionChange;
  private final IRelatedStatementProvider fRelatedStatementProvider;
  
  public static interface IRelatedStatementProvider {
    static IRelatedStatementProvider DEFAULT = new Default();
    List<INodeId> getRelatedStatements(ISelectable selectable, Statement statement);
    
    static class Default implements IRelatedStatementProvider {
      protected Default() {
      }
  
      @Override
      public List<INodeId> getRelatedStatements(ISelectable selectable, Statement statement) {
        PackageSet packageSet = new PackageSet();
        // Every statement with the same predicate and subject goes into a PackageSet, so only
        // those in the moved statement's own package are kept, in iteration order.
        selectable.selectStatements(statement.predicate(), statement.subject(), packageSet);
        IPredicateSet statements = packageSet.forPackage(statement.getPackage());
        List<INodeId> ids = new ArrayList<INodeId>(statements.size());
        for (Statement stm : statements) {
          ids.add(stm.getId());
        }
        return ids;
      }
    }
  }
  
  public SelectMoveStatementTarget(Statement statement, int positionChange, IRelatedStatementProvider relatedStatementProvider) {
    super(true);
    fStatement = statement;
    fPositionChange = positionChange;
    fRelatedStatementProvider = relatedStatementProvider;
  }
  
  @Override
  protected IStatementPosition doExecuteOn(ISelectable selectable) {
    List<INodeId> statements = fRelatedStatementProvider.getRelatedStatements(selectable, fStatement);
    int oldPos = find(statements);
    int newPos = oldPos + fPositionChange;
    // Clamping keeps the target inside the list: with four ids and oldPos 1, a change of +5 gives
    // 6, which becomes 3, and a change of -3 gives -2, which becomes 0.
    if (newPos < 0) newPos = 0;
    if (newPos >= statements.size()) newPos = statements.size() - 1;
    // Null means no move, for example when the first statement is shifted further up.
    if (oldPos == newPos) return null;
    return createAddPosition(selectable, statements, newPos);
  }
  
  private IStatementPosition createAddPosition(ISelectable selectable, List<INodeId> statementList, int newPos) {
    INodeId statement = statementList.get(newPos);
    Statement relative = Select.forId(selectable, fStatement.getPackage(), statement);
    Assert.assertNotNull(relative);
    // Anchoring after the target for forward moves and before it for backward moves leaves the
    // statement at the target index: moving A by +1 in [A,B,C] gives After B, which is [B,A,C].
    if (fPositionChange > 0) {
      return new IStatementPosition.After(relative);
    } else {
      return new IStatementPosition.Before(relative);
    }
  }
  
  private int find(List<INodeId> statementList) {
    int index = statementList.indexOf(fStatement.getId());
    // Fails when the provider's list does not contain the statement, which also covers an empty
    // list before any clamping happens.
    if (index == -1) throw Assert.fail("statement not found while getting position");
    return index;
  }
  
  @Override
  protected int calculateHashCode() {
    // The provider is left out of the hash although equals compares it; equal jobs still get equal
    // hashes.
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fPositionChange;
    result = prime * result + fStatement.hashCode();
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    SelectMoveStatementTarget other = (SelectMoveStatementTarget) obj;
    if (fPositionChange != other.fPositionChange) return false;
    if (!fStatement.equals(other.fStatement)) return false;
    if (!fRelatedStatementProvider.equals(other.fRelatedStatementProvider)) return false;
    return true;
  }
  
}
