package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.quickfix.IQuickFix;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.character.StringUtil;
import ch.dalbenex.util.collection.CollectionUtil;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * An inconsistency concerning a single statement; its subject is the affected node.
 */
public class SingleStatementInconsistency implements IResourceInconsistency {
   
   private final Statement fStatement;
   private final String fMultiLineMessage;
   private final List<IQuickFix> fQuickFixes;
   
   /**
    * @param statement the offending statement
    * @param message should include node and (measurable) predicates so that a quick fix can be applied in most cases.
    */
   public SingleStatementInconsistency(Statement statement, String message) {
      this(statement, message, null);
   }

   /**
    * @param statement the offending statement
    * @param message should include node and (measurable) predicates so that a quick fix can be applied in most cases.
    * @param quickFix optional quick fix.
    */
   public SingleStatementInconsistency(Statement statement, String message, @CheckForNull IQuickFix quickFix) {
      Assert.assertNotNull(statement);
      Assert.assertNotNull(message);
      fStatement = statement;
      fMultiLineMessage = message;
      fQuickFixes = CollectionUtil.asList(quickFix);
   }

   /**
    * @see IResourceInconsistency#getPredicate()
    */
   @Override
   public INode getPredicate() {
      return fStatement.predicate();
   }

   /**
    * @see IResourceInconsistency#getStatements()
    */
   @Override
   public IStatementSet getStatements() {
      return new StatementSet(fStatement);
   }

   @Override
   public IResourceScope getScope() {
      return fStatement.getPackage().getScope();
   }

   @Override
   public Package getPackage() {
      return fStatement.getPackage();
   }
   
   /**
    * @see IResourceInconsistency#getAffectedNode()
    */
   @Override
   public INode getAffectedNode() {
      return fStatement.subject();
   }

   @Override
   public NodeRole getRole() {
      return NodeRole.Subject;
   }

   /**
    * Just the first line of the full message, shortened to a limited size.
    */
   @Override
   public final String getMessage() {
      return StringUtil.appendEllipsis(StringUtil.firstLine(fMultiLineMessage), 1000);
   }
   
   /**
    * The full message, or null if it equals the short message.
    */
   @Override
   @CheckForNull
   public String getDetails() {
      return getMessage().equals(fMultiLineMessage)? null : fMultiLineMessage;
   }

   @Override
   @CheckForNull
   public INode getDecoration() {
      return null;
   }

   @Override
   public List<IQuickFix> getQuickFixes() {
      return fQuickFixes;
   }

   @Override
   public int hashCode() {
      int result = getClass().hashCode();
      result = 31 * result + fMultiLineMessage.hashCode();
      result = 31 * result + fStatement.hashCode();
      result = 31 * result + fQuickFixes.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) return true;
      if (obj == null || getClass() != obj.getClass()) return false;
      SingleStatementInconsistency other = (SingleStatementInconsistency) obj;
      
      if (!fMultiLineMessage.equals(other.fMultiLineMessage)) return false;
      if (!fStatement.deepEquals(other.fStatement)) return false;
      if (!fQuickFixes.equals(other.fQuickFixes)) return false;
      return true;
   }

   @Override
   public String toString() {
      return getAffectedNode() + ": " + getMessage();
   }
}
