/*
 * Builds literals of several value types through the matching aspect singletons and reads typed
 * values back from nodes. Every getter returns null for a null node and otherwise defers to the
 * aspect's getValue; toIntValue adds a fallback default.
 */
package ch.dalbenex.core.util;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Literal;
import ch.dalbenex.core.model.aspects.impl.BooleanLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.DoubleLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.IntegerLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.JavaTypeLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.LongLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.StringLiteralAspect;
import ch.dalbenex.core.model.aspects.impl.TimeLiteralAspect;

import java.util.Date;

import javax.annotation.CheckForNull;

public class LiteralUtil {

  private LiteralUtil() {
    // Nothing to do
  }
  
  public static Literal create(String value) {
    return StringLiteralAspect.INSTANCE.create(value);
  }
  
  public static Literal create(boolean value) {
    return BooleanLiteralAspect.INSTANCE.create(value);
  }
  
  public static Literal create(long value) {
    return LongLiteralAspect.INSTANCE.create(value);
  }

  public static Literal create(double value) {
    return DoubleLiteralAspect.INSTANCE.create(value);
  }

  public static Literal create(int value) {
    return IntegerLiteralAspect.INSTANCE.create(value);
  }
  
  public static Literal create(Date value) {
    return TimeLiteralAspect.INSTANCE.create(value);
  }
  
  public static Literal create(Class< ? > klass) {
     // Stores the class's canonical name as text, for example java.lang.String, not the Class
     // object itself.
     return JavaTypeLiteralAspect.INSTANCE.create(klass.getCanonicalName());
  }
  
  /**
   * The findbugs suppression covers the deliberate null return for a null node.
   */
  @CheckForNull
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_BOOLEAN_RETURN_NULL")
  public static Boolean getBooleanValue(@CheckForNull INode node) {
    if(node == null) {
      return null;
    }
    return BooleanLiteralAspect.INSTANCE.getValue(node);
  }
  
  @CheckForNull
  public static Integer getIntegerValue(@CheckForNull INode node) {
    if(node == null) {
      return null;
    }
    return IntegerLiteralAspect.INSTANCE.getValue(node);
  }
  
  @CheckForNull
  public static Double getDoubleValue(@CheckForNull INode node) {
    if(node == null) {
      return null;
    }
    return DoubleLiteralAspect.INSTANCE.getValue(node);
  }
  
  @CheckForNull
  public static Long getLongValue(@CheckForNull INode node) {
    if(node == null) {
      return null;
    }
    return LongLiteralAspect.INSTANCE.getValue(node);
  }
  
  @CheckForNull
  public static Date getTimeValue(@CheckForNull INode node) {
    if(node == null) {
      return null;
    }
    return TimeLiteralAspect.INSTANCE.getValue(node);
  }
  
  @CheckForNull
  public static String getStringValue(@CheckForNull INode node) {
    if(node == null) {
      return null;
    }
    return StringLiteralAspect.getValue(node);
  }
  
  
  /**
   * Falls back to defaultValue when the node is null or getIntegerValue gives null; for example, a
   * null node with default 7 returns 7, while an integer literal holding 3 returns 3.
   */
  public static int toIntValue(@CheckForNull INode node,  int defaultValue) {
    Integer value = getIntegerValue(node);
    return value != null ? value : defaultValue;
  }
  
}
