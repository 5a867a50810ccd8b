/*
 * Generic inconsistency about one predicate of a subject, with a caller-supplied message and an
 * optional statement set that defaults to the empty set. The getters return the stored values
 * directly. Equality and hashing extend the base by comparing message, predicate and statements
 * with their own equals.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;

/**
 * An inconsistency concerning a specific predicate of a subject.
 */
public class PredicateInconsistency extends AbstractPackageInconsistency {

   private final INode fPredicate;
   private final String fMessage;
   private final IStatementSet fStatements;

   public PredicateInconsistency(Package package_, INode subject, INode predicate, String message) {
      // Delegates with StatementSet.EMPTY_SET when no statements are involved.
      this(package_, subject, predicate, message, StatementSet.EMPTY_SET);
   }

   public PredicateInconsistency(Package package_, INode subject, INode predicate, String message, IStatementSet statements) {
      super(package_, subject, NodeRole.Subject);
      fPredicate = predicate;
      fMessage = message;
      // Stores the given set reference as is, unlike DecoratingRelationInconsistency, which
      // copies.
      fStatements = statements;
   }

   @Override
   public IStatementSet getStatements() {
      return fStatements;
   }

   @Override
   public INode getPredicate() {
      return fPredicate;
   }

   @Override
   protected String getMultilineMessage() {
      return fMessage;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = super.hashCode();
      result = prime * result + fMessage.hashCode();
      result = prime * result + fPredicate.hashCode();
      result = prime * result + fStatements.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (!super.equals(obj))
         return false;
      if (getClass() != obj.getClass())
         return false;
      PredicateInconsistency other = (PredicateInconsistency) obj;
      if (!fMessage.equals(other.fMessage))
         return false;
      if (!fPredicate.equals(other.fPredicate))
         return false;
      // Plain set equality here comes in addition to the base class's element-wise deepEquals
      // check.
      if (!fStatements.equals(other.fStatements))
         return false;
      return true;
   }
}
