/*
 * Base for inconsistencies tied to one package: it holds the package, the affected node and its
 * role, and subclasses supply the full message text, the predicate and the statements. The short
 * message, the details and toString are all derived from that one multiline message. Equality and
 * hashing combine the stored fields with the subclass getters, so two reports are equal only when
 * they are the same class and agree on every one of these values.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.validation.quickfix.IQuickFix;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * An IResourceInconsistency for a {@link Package}.
 */
public abstract class AbstractPackageInconsistency implements IResourceInconsistency {

   private final Package fPackage;
   private final INode fAffectedNode;
   private final NodeRole fRole;

   public AbstractPackageInconsistency(Package package_, INode affectedNode, NodeRole role) {
      // The package is checked because getScope and hashCode dereference it; the affected node and
      // role are not checked here, but hashCode calls hashCode on both.
      Assert.assertNotNull(package_);
      fPackage = package_;
      fAffectedNode = affectedNode;
      fRole = role;
   }

   @Override
   public final String getMessage() {
      // Takes only the first line of the subclass text and passes it through appendEllipsis with a
      // limit of 1000, so a short one-line message comes back unchanged.
      return StringUtil.appendEllipsis(StringUtil.firstLine(getMultilineMessage()), 1000);
   }
   
   @Override
   @CheckForNull
   public final String getDetails() {
      // Details are null when the short message equals the full text, and the full text otherwise;
      // a two-line text such as "A" followed by "B" yields message "A" and the full text as
      // details.
      return getMessage().equals(getMultilineMessage())? null : getMultilineMessage();
   }

   /**
    * Subclasses return the complete, possibly multi-line text; it feeds getMessage, getDetails,
    * toString and equals.
    */
   protected abstract String getMultilineMessage();

   @Override
   public NodeRole getRole() {
      return fRole;
   }

   @Override
   public INode getAffectedNode() {
      return fAffectedNode;
   }

   @Override
   public IResourceScope getScope() {
      return fPackage.getScope();
   }

   @Override
   public Package getPackage() {
      return fPackage;
   }

   @Override
   @CheckForNull
   public INode getDecoration() {
      return null;
   }
   
   /**
    * Usually empty.
    */
   @Override
   public List<IQuickFix> getQuickFixes() {
      // Default is an immutable empty list; subclasses may override to offer fixes.
      return Collections.emptyList();
   }

   @Override
   public int hashCode() {
      // Seeding with the class hash keeps reports of different subclasses apart, which matches
      // equals requiring the exact same class.
      int result = getClass().hashCode();
      result = 31 * result + fAffectedNode.hashCode();
      result = 31 * result + fPackage.hashCode();
      result = 31 * result + fRole.hashCode();
      INode predicate = getPredicate();
      // A null predicate, as in RootResourceNotAllowed, contributes 0.
      result = 31 * result + (predicate == null? 0 : predicate.hashCode());
      result = 31 * result + getStatements().hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      // Exact class comparison means a subclass instance is never equal to an instance of another
      // subclass, even with identical fields.
      if (obj == null || getClass() != obj.getClass())
         return false;
      AbstractPackageInconsistency other = (AbstractPackageInconsistency) obj;

      if (!ObjectUtil.objectEquals(getPredicate(), other.getPredicate()))
         return false;
      if (!getAffectedNode().equals(other.getAffectedNode()))
         return false;
      if (!getPackage().equals(other.getPackage()))
         return false;
      if (!getScope().equals(other.getScope()))
         return false;
      if (! getRole().equals(other.getRole()))
         return false;
      if (!ObjectUtil.objectEquals(getDecoration(), other.getDecoration()))
         return false;

      // Statements are compared element by element with deepEquals rather than by set equality.
      if (!deepEquals(getStatements(), other.getStatements()))
         return false;
      if (!getMultilineMessage().equals(other.getMultilineMessage()))
         return false;

      return true;
   }

   @Override
   public String toString() {
      return getMessage();
   }
   
   /**
    * Test for deep equality between statement sets.
    */
   protected static boolean deepEquals(IStatementSet statements1, IStatementSet statements2) {
      // Sizes are compared first, then statements pairwise at the same index, so the same
      // statements in a different order count as unequal.
      if (statements1.size() != statements2.size())
         return false;
      for (int i = 0; i < statements1.size(); i++) {
         if (!statements1.get(i).deepEquals(statements2.get(i)))
            return false;
      }
      return true;
   }
}
