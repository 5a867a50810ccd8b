/*
 * Reports a problem with the type of one subject resource. The predicate is always
 * CorePackage.Resource_typeOf, while the statements and message come from the caller and are
 * returned unchanged.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.Assert;

/**
 * A problem with the type of a single resource (the subject).
 */
public class TypeInvalid extends AbstractPackageInconsistency {

   private final IStatementSet fStatements;
   private final String fMessage;

   public TypeInvalid(Package package_, INode affectedNode, IStatementSet statements, String message) {
      super(package_, affectedNode, NodeRole.Subject);
      // Both are required because the base equals and hashCode call methods on the statements and
      // message.
      Assert.assertNotNull(statements);
      Assert.assertNotNull(message);
      fStatements = statements;
      fMessage = message;
   }

   @Override
   public INode getPredicate() {
      return CorePackage.Resource_typeOf;
   }

   @Override
   public IStatementSet getStatements() {
      return fStatements;
   }

   @Override
   protected String getMultilineMessage() {
      return fMessage;
   }
}
