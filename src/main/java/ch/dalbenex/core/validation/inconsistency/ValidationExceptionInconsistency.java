/*
 * Wraps an exception thrown while validating the context's resource, implementing the interface
 * directly instead of extending the package base class. Resource, package and scope are read from
 * the context on each call. The message carries a fixed prefix and the details carry the stack
 * trace. Equality requires the same resource, the same package and an equal exception.
 */
package ch.dalbenex.core.validation.inconsistency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.quickfix.IQuickFix;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;

import java.util.Collections;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Reports an {@link Exception} thrown during validation of the context's resource in the context's package.
 */
public class ValidationExceptionInconsistency implements IResourceInconsistency {
   
   private final ValidationContext fContext;
   private final Exception fException;

   public ValidationExceptionInconsistency(ValidationContext context, Exception e) {
      fContext = context;
      fException = e;
   }

   @Override
   public INode getAffectedNode() {
      return fContext.getResource();
   }

   @Override
   public String getMessage() {
      // Example: an exception with message "boom" gives "Exception in aspect: boom"; a null
      // exception message is concatenated as the text "null".
      return StringUtil.appendEllipsis("Exception in aspect: " + fException.getMessage(), 1000);
   }

   @Override
   @CheckForNull
   public String getDetails() {
      // Details are always the text from ObjectUtil.getStackTrace, never derived from the short
      // message.
      return ObjectUtil.getStackTrace(fException);
   }

   @Override
   public IResourceScope getScope() {
      return fContext.getPackage().getScope();
   }

   @Override
   public Package getPackage() {
      return fContext.getPackage();
   }

   @Override
   @CheckForNull
   public INode getPredicate() {
      return null;
   }

   @Override
   public NodeRole getRole() {
      return NodeRole.Subject;
   }

   @Override
   public IStatementSet getStatements() {
      return StatementSet.EMPTY_SET;
   }

   @Override
   @CheckForNull
   public INode getDecoration() {
      return null;
   }
   
   @Override
   public List<IQuickFix> getQuickFixes() {
      return Collections.emptyList();
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      result = prime * result + fContext.getResource().hashCode();
      // Throwable does not override hashCode or equals, so unless a subclass does, this hashes and
      // compares the exception by identity.
      result = prime * result + fException.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ValidationExceptionInconsistency other = (ValidationExceptionInconsistency) obj;
      // Package is compared in equals but left out of hashCode, which still agrees with equals
      // because equal objects share the resource and exception.
      if (fContext.getResource().equals(other.fContext.getResource()) && 
            fContext.getPackage().equals(other.getPackage()) &&
            fException.equals(other.fException))
         return true;
      return false;
   }
   
}
