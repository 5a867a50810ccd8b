/*
 * Treats text literals as plain strings. Values are read from Literal nodes, every string is
 * accepted and multiline text is allowed. Values are rendered as quoted Java string expressions
 * using StringUtil's Java encoding. INSTANCE is a shared instance.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.character.StringUtil;

import javax.annotation.CheckForNull;

public class TextLiteralAspect extends AbstractStatelessAspectImpl implements IGenericLiteralAspect<String> {

   public static final TextLiteralAspect INSTANCE = new TextLiteralAspect();

   @Override
   public boolean allowMultiline() {
      return true;
   }

   @Override
   public Class<String> getValueType() {
      return String.class;
   }

   @Override
   @CheckForNull
   public String getValue(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
      return getValue(value);
   }

   /**
    * Any node that is not a Literal yields null rather than an error.
    */
   @CheckForNull
   public static String getValue(final INode value) {
      final Literal literal = ObjectUtil.castOrNull(value, Literal.class);
      if (literal == null) {
         return null;
      }
      return literal.getValue();
   }

   /**
    * Returns null for nodes without a string value; otherwise returns the value encoded by
    * StringUtil.encodeStringForJava and wrapped in double quotes, forming a Java string
    * expression.
    */
   @Override
   public String getJavaConstructionExpression(final IReadJobExecutor executor, final IResourceScope scope, final INode value) {
      final String stringValue = getValue(executor, scope, value);
      if (stringValue == null) {
         return null;
      }
      return new StringBuilder()
         .append("\"")
         .append(StringUtil.encodeStringForJava(stringValue))
         .append("\"")
         .toString();
   }

   @Override
   @CheckForNull
   public String isValid(final IReadJobExecutor executor, final IResourceScope scope, final String value) {
      return null; // all String are valid.
   }

   @Override
   public Literal create(final String value) {
      return new Literal(value);
   }

}
