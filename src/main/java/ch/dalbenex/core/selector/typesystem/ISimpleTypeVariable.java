/*
 * Type variable over simple types, bounded above by a concrete ISimpleType.
 */
package ch.dalbenex.core.selector.typesystem;

public  interface ISimpleTypeVariable extends ITypeVariable, ISimpleTypeOrTypeVariable, INodeElement {
  
  public ISimpleType getUpperBound();
  
}
