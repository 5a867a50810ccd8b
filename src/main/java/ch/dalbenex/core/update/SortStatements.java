/*
 * Reorders the statements of one subject-predicate relation as a write job. It selects the
 * relation's statements and groups them by a key the extractor computes for each statement. It
 * sorts the distinct keys with the comparator, then removes each statement and re-adds it at the
 * end, in sorted key order. Equality and hash code are built from the class and the three fields.
 */
package ch.dalbenex.core.update;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.SubjectPredicate;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.IList;
import ch.dalbenex.util.collection.MultiMapOrdered;
import ch.dalbenex.util.convert.IConverter;

import java.util.Comparator;

public class SortStatements<T> extends WriteJob<NoResult> {

  private final SubjectPredicate            fSubjectPredicate;
  private final IConverter<Statement, T> fSortKeyExtractor;
  private final Comparator<T>               fComparator;

  /**
   * Sorts a range of statements.
   * 
   * @param subjectPredicate the relation
   * @param sortKeyExtractor expression to extract sort key of a statement
   * @param comparator comparator to use for sorting
   */
  public SortStatements(SubjectPredicate subjectPredicate, IConverter<Statement, T> sortKeyExtractor, Comparator<T> comparator) {
    super("Sort Statements");

    fSubjectPredicate = subjectPredicate;
    fSortKeyExtractor = sortKeyExtractor;
    fComparator = comparator;
  }

  @Override
  protected NoResult doExecuteOn(IModifiable modifiable) {
    // Each key maps to a list, so statements whose keys are equal are all kept rather than
    // replacing one another.
    MultiMapOrdered<T, Statement> statementMap = new MultiMapOrdered<T, Statement>();

    IStatementSet statementsForRelation = Select.statementsForRelation(modifiable, fSubjectPredicate.predicate(), fSubjectPredicate.subject());

    for (Statement statement : statementsForRelation) {
      T convertedStatement = fSortKeyExtractor.convert(statement);
      statementMap.put(convertedStatement, statement);
    }

    // Only distinct keys are sorted. For example, keys b, a, b give a then b, and both b
    // statements move together after the a statement.
    for (T key : CollectionUtil.asSortedList(statementMap.keyIterable(), fComparator)) {
      IList<Statement> statementList = statementMap.get(key);
      for (Statement statement : statementList) {
        // Each statement is disposed and then appended at the end, in sorted key order, so the
        // last one appended ends up last.
        modifiable.execute(new DisposeStatement(statement, false));
        modifiable.execute(new AddStatement(statement, IStatementPosition.AT_END));
      }
    }

    return NoResult.NO_RESULT;
  }

  @Override
  public int hashCode() {
    // Starts from the class hash, matching the exact-class test in equals.
    int result = this.getClass().hashCode();
    result = 31 * result + fSubjectPredicate.hashCode();
    result = 31 * result + fSortKeyExtractor.hashCode();
    result = 31 * result + fComparator.hashCode();
    return result;
  }

  /** {@inheritDoc} */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    // Exact class comparison means a subclass instance never equals this one.
    if ((null == obj) || (getClass() != obj.getClass())) {
      return false;

    } else {
      SortStatements< ? > other = (SortStatements< ? >)obj;

      if ( !fSubjectPredicate.equals(other.fSubjectPredicate)) {
        return false;
      }

      if ( !fSortKeyExtractor.equals(other.fSortKeyExtractor)) {
        return false;
      }

      if ( !fComparator.equals(other.fComparator)) {
        return false;
      }

      return true;
    }
  }
}
