/*
 * Reports that a decoratable node has a missing decoration value, or too many of them, for one
 * decorating relation. The static factory resolves the simple names of relation and decoratable
 * through the read executor once, so building the message later needs no executor. The missing
 * flag picks between the two message texts. The relation serves as predicate, and the decoratable
 * as decoration. Equality extends the base check with the flag.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.util.collection.ICollection;

/**
 * A decoration value is missing or there are too many of them.
 */
public class DecoratingRelationInconsistency extends AbstractPackageInconsistency {

   /**
    * True reports a missing value, false reports too many values.
    */
   private final boolean fMissing;
   private final INode fRelation;
   private final IStatementSet fStatements;
   private final INode fDecoratable;
   private final String fRelationName;
   private final String fDecoratableName;


   /**
    * Creates the inconsistency, resolving the simple names of the relation and the decoratable.
    */
   public static DecoratingRelationInconsistency create(IReadJobExecutor readExecutor, Package package_,
         INode resource, INode relation, INode decoratable, ICollection<Statement> statements, boolean missing) {

      // Example: relation named "label", decoratable named "Person" and missing true produce
      // "Missing decoration 'label' for Person".
      String relationName = Select.simpleName(readExecutor, relation);
      String decoratableName = Select.simpleName(readExecutor, decoratable);
      return new DecoratingRelationInconsistency(package_, resource, relation, decoratable, statements, missing,
            relationName, decoratableName);
   }

   protected DecoratingRelationInconsistency(Package package_, INode resource, INode relation, INode decoratable,
         ICollection<Statement> statements, boolean missing, String relationName, String decoratableName) {
      // The resource is the affected node, in the Subject role.
      super(package_, resource, NodeRole.Subject);
      fRelation = relation;
      // The given collection is copied into a new StatementSet, so this report keeps its own set.
      fStatements = new StatementSet(statements);
      fMissing = missing;
      fDecoratable = decoratable;
      fRelationName = relationName;
      fDecoratableName = decoratableName;
   }

   private String missing() {
      return "Missing decoration '" + fRelationName + "' for " + fDecoratableName;
   }

   private String excessive() {
      return "Too many decorations '" + fRelationName + "' for " + fDecoratableName;
   }

   @Override
   public INode getDecoration() {
      return fDecoratable;
   }

   @Override
   protected String getMultilineMessage() {
      return fMissing ? missing() : excessive();
   }

   @Override
   public INode getPredicate() {
      return fRelation;
   }

   @Override
   public IStatementSet getStatements() {
      return fStatements;
   }

   @Override
   public int hashCode() {
      int result = super.hashCode();
      // 1231 and 1237 are the same constants Boolean.hashCode uses for true and false.
      result = 31 * result + (fMissing ? 1231 : 1237);
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      // super.equals already requires the same class, so the cast below cannot fail.
      if (!super.equals(obj))
         return false;
      DecoratingRelationInconsistency other = (DecoratingRelationInconsistency) obj;
      if (fMissing != other.fMissing)
         return false;
      return true;
   }
}
