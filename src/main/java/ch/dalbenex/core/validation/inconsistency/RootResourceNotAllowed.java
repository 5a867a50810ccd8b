/*
 * Flags a resource that is a root resource where root resources are not allowed. It has a fixed
 * message, no predicate and no statements. Two instances for the same package and resource are
 * therefore equal under the inherited equals.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;

/**
 * A resource is a root resource although root resources are not allowed.
 */
public class RootResourceNotAllowed extends AbstractPackageInconsistency {
   public RootResourceNotAllowed(Package package_, INode resource) {
      super(package_, resource, NodeRole.Subject);
   }

   @Override
   protected String getMultilineMessage() {
      return "Resource is a root resource but allowRoot is false!";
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
