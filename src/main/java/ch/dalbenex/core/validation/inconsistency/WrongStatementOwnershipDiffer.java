/*
 * Reports a statement whose own or use flag disagrees with the kind of its relation. The
 * constructor takes package and subject from the statement and resolves the simple names of
 * subject, predicate and object once. The message branches on isOwn. getStatements wraps the one
 * statement in a fresh set on each call, and the base equals compares such sets deeply.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;

/**
 * A statement whose ownership differs from the kind of its relation.
 */
public class WrongStatementOwnershipDiffer extends AbstractPackageInconsistency {

   private final Statement fStatement;
   private final String fOwnerName;
   private final String fPredicateName;
   private final String fOwnedName;

   @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
   private static class TestInconsistency extends AbstractPackageInconsistency {

      public TestInconsistency(Package package_, INode affectedNode, NodeRole role) {
         super(package_, affectedNode, role);
      }

      @Override
      protected String getMultilineMessage() {
         return "";
      }

      @Override
      public INode getPredicate() {
         return null;
      }

      @Override
      public IStatementSet getStatements() {
         return StatementSet.EMPTY_SET;
      }
   }

   public WrongStatementOwnershipDiffer(Statement statement, IReadJobExecutor executor) {
      // The statement's subject is the affected node.
      super(statement.getPackage(), statement.subject(), NodeRole.Subject);
      fStatement = statement;
      fOwnerName = Select.simpleName(executor, this.fStatement.subject());
      fPredicateName = Select.simpleName(executor, this.fStatement.predicate());
      fOwnedName = Select.simpleName(executor, this.fStatement.object());
   }

   @Override
   protected String getMultilineMessage() {
      // Example: subject "Car", predicate "wheels", object "Wheel" and isOwn true give "Wheel is
      // owned by Car but wheels is a UseRelation".
      if (fStatement.isOwn()) {
         return this.fOwnedName + " is owned by " + this.fOwnerName + " but " + this.fPredicateName + " is a " + "UseRelation";
      }
      return this.fOwnedName + " is used by " + this.fOwnerName + " but " + this.fPredicateName + " is a OwnRelation";      
   }

   @Override
   public INode getPredicate() {
      return fStatement.predicate();
   }

   @Override
   public IStatementSet getStatements() {
      // A new single-element set is built on each call, so callers get a separate instance every
      // time.
      return new StatementSet(fStatement);
   }
}
