/*
 * List type variable whose inner element is itself a simple type variable.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IListTypeVariable extends ITypeVariable, IListTypeOrTypeVariable {

  public ISimpleTypeVariable getInnerType();

}
