/*
 * Finds the statement that directly follows a given one among statements with the same predicate
 * and subject in the same package. It returns null when the package has no such statements, when
 * the statement is absent, or when it is last.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.set.PackageSet;

import java.util.Iterator;

import javax.annotation.CheckForNull;

public class SelectNextStatement extends ReadJobCheckForNull<Statement> {
  
  private final Statement fStatement;
  
  public SelectNextStatement(Statement statement) {
    super(false);
    fStatement = statement;
  }
  
  @Override
  @CheckForNull
  protected Statement doExecuteOn(ISelectable selectable) {
    PackageSet statements = new PackageSet();
    selectable.selectStatements(fStatement.predicate(), fStatement.subject(), statements);
    // Null when no statement with this predicate and subject lies in the statement's package.
    if(!statements.hasPackage(fStatement.getPackage())) return null;
    Iterator<Statement> statementIter = statements.forPackage(fStatement.getPackage()).iterator();
    // Consumes items up to and including the matching statement, so the next item is its
    // successor: in [A,B,C], B gives C and C gives null; if no item matches, the iterator is
    // exhausted and null follows.
    while (statementIter.hasNext()) {
      Statement stm = statementIter.next();
      if (fStatement.equals(stm)) break;
    }
    if (!statementIter.hasNext()) return null;
    return statementIter.next();
  }
  
  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + fStatement.hashCode();
    return result;
  }
  
  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || !getClass().equals(obj.getClass())) return false;
    SelectNextStatement other = (SelectNextStatement) obj;
    return fStatement.equals(other.fStatement);
  }
  
  @Override
  public String toString() {
    return getClass()+"(" +fStatement.toString()+")";
  }

}
