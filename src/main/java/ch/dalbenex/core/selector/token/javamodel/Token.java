/*
 * Abstract base for tokens; its private constructor tags each instance with IToken.TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class Token extends DynamicResource implements IToken {
  
  // Token
  
  private Token() {
    super(IToken.TYPE_ID);
  }
  
}
