/*
 * Cast target type that exposes an underlying class type as its base.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IRangeType extends ICastTargetType {
  
  public IClassType getBaseType();
  
}
