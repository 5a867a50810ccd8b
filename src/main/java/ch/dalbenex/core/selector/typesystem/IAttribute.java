/*
 * An IProperty that redeclares getType and adds no members of its own.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IAttribute extends IProperty {

  public IType getType();

}
