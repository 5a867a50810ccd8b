package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;

/**
 * A problem with a single resource. getPredicate() answers null and getStatements() answers an empty set.
 */
public class SingleResourceInconsistency extends AbstractPackageInconsistency {
   
   private final String fMessage;

   /**
    * @param package_ the package involved
    * @param affectedNode the affected node
    * @param role the role of the node
    * @param message should include node and (measurable) predicates so that a quick fix can be applied in most cases.
    */
   public SingleResourceInconsistency(Package package_, INode affectedNode, NodeRole role, String message) {
      super(package_, affectedNode, role);
      fMessage = message;
   }

   @Override
   public IStatementSet getStatements() {
      return StatementSet.EMPTY_SET;
   }

   @Override
   public INode getPredicate() {
      return null;
   }

   @Override
   protected String getMultilineMessage() {
      return fMessage;
   }
}
