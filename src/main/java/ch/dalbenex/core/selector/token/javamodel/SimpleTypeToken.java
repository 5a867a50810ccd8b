/*
 * Declares the simple-type-token type; the abstract class with a private constructor is never
 * instantiated.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings(value = "EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class SimpleTypeToken extends DynamicResource implements ISimpleTypeToken {


  private SimpleTypeToken() {
    super(ISimpleTypeToken.TYPE_ID);
  }


}
