/*
 * Root of both types and type variables, accepting either a plain or a parameterised visitor.
 */
package ch.dalbenex.core.selector.typesystem;

public interface ITypeOrTypeVariable {

  <R> R accept(ITypeOrTypeVariableVisitor<R> visitor);
  
  <P, R> R accept(ITypeOrTypeVariableParamVisitor<P, R> visitor, P param);
}
