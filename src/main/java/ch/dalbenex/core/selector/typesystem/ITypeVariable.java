/*
 * Type variable contract that dispatches to type-variable visitors; the unparameterised accept may
 * return null, as annotated.
 */
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.CheckForNull;

public interface ITypeVariable extends ITypeOrTypeVariable {
  public @CheckForNull <R> R accept(ITypeVariableVisitor<R> visitor);

  public <P, R> R accept(ITypeVariableParamVisitor<P, R> visitor, P param);
  
}
