/*
 * Named node element whose declared type is an ISimpleType.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IResource extends INodeElement {

  public ISimpleType getType();
  
}
