package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.validation.quickfix.IQuickFix;

import java.util.List;

import javax.annotation.CheckForNull;

/**
 * An inconsistency found during validation.
 */
public interface IResourceInconsistency {

   /**
    * The scope on which the error occurred.
    */
   public IResourceScope getScope();

   /**
    * The package on which the inconsistency occurred.
    */
   public Package getPackage();

   /**
    * The resource in error.
    * <p>
    * Either the {@link NodeRole#Subject subject}, {@link NodeRole#Object object} or
    * {@link NodeRole#Unspecified unspecified} node of the inconsistent {@link IResourceInconsistency#getStatements()
    * statement set}.
    */
   public INode getAffectedNode();

   /**
    * The role the affected node plays in the statements.
    */
   public NodeRole getRole();

   /**
    * The statements of interest.
    */
   public IStatementSet getStatements();

   /**
    * An optional predicate of interest.
    */
   @CheckForNull public INode getPredicate();

   /**
    * A short, single-line message.
    */
   public String getMessage();
   
   /**
    * A detailed description, if any.
    */
   public @CheckForNull String getDetails();

   /**
    * An optional decoration related to the inconsistency.
    */
   public @CheckForNull INode getDecoration();

   public enum NodeRole {
      Subject, Object, Unspecified
   }
   /**
    * The quick fixes offered for this inconsistency.
    */
   List<IQuickFix> getQuickFixes();
}
