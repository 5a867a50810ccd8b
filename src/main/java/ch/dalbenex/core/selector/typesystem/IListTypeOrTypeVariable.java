/*
 * Common view of list types and list type variables that exposes their element type.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IListTypeOrTypeVariable extends ITypeOrTypeVariable {
    public ISimpleTypeOrTypeVariable getInnerType();
}
