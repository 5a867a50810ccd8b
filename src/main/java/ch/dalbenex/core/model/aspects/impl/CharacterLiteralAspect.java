/*
 * Validates, builds and reads literals that hold exactly one character, and renders them as Java
 * char literal source. The static getValue does the reading for both the executor-based getValue
 * and getJavaConstructionExpression; it yields null for anything that is not a one-character
 * Literal. INSTANCE is a shared instance, which works because the class keeps no fields of its
 * own.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;

import javax.annotation.CheckForNull;

/**
 * Aspect implementation for CharacterLiteral.
 */
public class CharacterLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<Character> {

   public static final CharacterLiteralAspect INSTANCE = new CharacterLiteralAspect();

   @Override
   public boolean allowMultiline() {
      return false;
   }

   @Override
   @CheckForNull
   public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
      if (value.length() != 1) {
         return "exactly one character required in CharacterLiteral";
      }
      // A single "\n" or "\r" passes the length check above but is rejected here.
      return (!value.contains("\n") && !value.contains("\r")) ? null : "line breaks not allowed in StringLiteral";
   }

   @Override
   public Literal create(final Character value) {
      return new Literal(String.valueOf(value));
   }

   @Override
   public Class<Character> getValueType() {
      return Character.class;
   }

   @Override
   @CheckForNull
   public Character getValue(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
      return getValue(value);
   }

   @Override
   @CheckForNull
   public String getJavaConstructionExpression(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
      final Character characterValue = this.getValue(executor, scope, value);

      if (characterValue == null) {
         return null;
      }

      if (Character.isWhitespace(characterValue)) {
         return String.format("'\\u%04x'", ((int) characterValue));
      } else if (characterValue == '\'' || characterValue == '\\') {
         // A quote or backslash gets a backslash prefix, so ' becomes '\''.
         return "'\\" + characterValue + "'";
      } else {
         return "'" + characterValue + "'";
      }
   }

   @CheckForNull
   public static Character getValue(final INode literal) {
      if (!(literal instanceof Literal)) {
         return null;
      }

      String value = ((Literal) literal).getValue();

      // Empty or longer values give null instead of a truncated first character.
      if (value.length() != 1) {
         return null;
      }

      return value.charAt(0);
   }

}
