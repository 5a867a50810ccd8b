package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IStatementSet;

/**
 * A counting problem.
 */
public class CountInconsistency extends AbstractPackageInconsistency {
   
   private final IResourceScope fScope;
   private final INode fPredicate;
   private final IStatementSet fStatements;
   private final String fMessage;

   /**
    * @param package_ the package involved
    * @param affectedNode the node having too many/few statements
    * @param role the role of the node
    * @param predicate the malfunctioning relation
    * @param statements the offending statements
    * @param message should include node, predicate and a hint to what's wrong.
    */
   public CountInconsistency(Package package_, INode affectedNode, NodeRole role, INode predicate, IStatementSet statements, String message) {
      this(package_.getScope(), package_, affectedNode, role, predicate, statements, message);
   }

   private CountInconsistency(IResourceScope scope, Package package_, INode affectedNode, NodeRole role, INode predicate, IStatementSet statements, String message) {
      super(package_, affectedNode, role);
      fScope = scope;
      fPredicate = predicate;
      fStatements = statements;
      fMessage = message;
   }
   
   @Override
   public IResourceScope getScope() {
      return fScope;
   }

   @Override
   protected String getMultilineMessage() {
      return fMessage;
   }

   @Override
   public INode getPredicate() {
      return fPredicate;
   }

   @Override
   public IStatementSet getStatements() {
      return fStatements;
   }
}
