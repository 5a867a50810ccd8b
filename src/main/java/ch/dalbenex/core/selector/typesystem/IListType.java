/*
 * List type whose element type is a concrete ISimpleType, narrowing getInnerType's return.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IListType extends IType, IListTypeOrTypeVariable {
    public ISimpleType getInnerType();
}
