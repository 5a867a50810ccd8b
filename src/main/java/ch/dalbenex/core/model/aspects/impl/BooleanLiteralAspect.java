/*
 * Converts between literal nodes and Boolean values using only the exact strings "true" and
 * "false". Because the checks use equals, they are case sensitive: "True" is invalid. The shared
 * INSTANCE backs the static isValidAndTrue helper. Invalid input gives null (from getValue and
 * getJavaConstructionExpression) or false (from isValid).
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

/**
 * Aspect implementation for BooleanLiteral.
 */
public class BooleanLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<Boolean> {

   /**
    * Shared instance used by isValidAndTrue to reach the instance getValue.
    */
   public static final BooleanLiteralAspect INSTANCE = new BooleanLiteralAspect();

   public static final String VALUE_TRUE = "true";
   public static final String VALUE_FALSE = "false";

   public static final Literal TRUE = new Literal(VALUE_TRUE);
   public static final Literal FALSE = new Literal(VALUE_FALSE);

   /**
    * Null gives false, because equals is called on the constant with a null argument.
    */
   public static boolean isValid(final String value) {
      return isTrue(value) || isFalse(value);
   }

   public static boolean isTrue(final String value) {
      return VALUE_TRUE.equals(value);
   }

   public static boolean isFalse(final String value) {
      return VALUE_FALSE.equals(value);
   }

   /**
    * Any node that is not a Literal, including null, is invalid.
    */
   public static boolean isValid(final INode node) {
      if (!(node instanceof Literal)) {
         return false;
      }

      return isValid(((Literal) node).getValue());
   }

   public static boolean isValidAndTrue(@CheckForNull final INode node) {
      if (node == null) {
         return false;
      }

      // Boolean.TRUE.equals also absorbs the null that getValue returns for non-boolean literals,
      // so a literal "yes" gives false.
      return Boolean.TRUE.equals(INSTANCE.getValue(node));
   }

   @CheckForNull
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
   private static Boolean getValue(final String value) {
      if (isTrue(value)) {
         return true;
      } else if (isFalse(value)) {
         return false;
      }

      return null;
   }

   @Override
   public Class<Boolean> getValueType() {
      return Boolean.class;
   }

   @Override
   @CheckForNull
   public Boolean getValue(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
      // The executor and scope are not needed, because the value comes from the literal text
      // alone.
      return getValue(value);
   }

   @CheckForNull
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP")
   public Boolean getValue(final INode literal) {
      if (!(literal instanceof Literal)) {
         return null;
      }

      return getValue(((Literal) literal).getValue());
   }

   @Override
   public String getJavaConstructionExpression(final IReadJobExecutor executor, final IResourceScope scope, final INode literal) {
      final Boolean value = this.getValue(executor, scope, literal);

      // A non-boolean literal gives no expression rather than a default.
      if (value == null) {
         return null;
      }
      // Returns Java source text that names the shared Boolean constants.
      return value ? "Boolean.TRUE" : "Boolean.FALSE";
   }

   @Override
   public Literal create(final Boolean value) {
      // The inverse of getValue: create(false) gives a literal holding "false".
      return new Literal(value ? VALUE_TRUE : VALUE_FALSE);
   }

   @Override
   public boolean allowMultiline() {
      return false;
   }

   @Override
   @CheckForNull
   public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
      // Follows the convention that null means valid and a message describes the problem.
      return isValid(value) ? null : "not a BooleanLiteral";
   }
}
