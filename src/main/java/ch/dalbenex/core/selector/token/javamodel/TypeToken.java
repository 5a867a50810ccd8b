/*
 * Abstract base for type tokens; its private constructor tags instances with ITypeToken.TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.dynamic.DynamicResource;

@edu.umd.cs.findbugs.annotations.SuppressWarnings("EQ_DOESNT_OVERRIDE_EQUALS")
public abstract class TypeToken extends DynamicResource implements ITypeToken {
  
  private TypeToken() {
    super(ITypeToken.TYPE_ID);
  }
  
}
