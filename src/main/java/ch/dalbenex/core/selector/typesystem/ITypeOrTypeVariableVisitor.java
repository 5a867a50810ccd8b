/*
 * Unparameterised visitor that combines the type and type-variable cases, so one implementation
 * handles both kinds.
 */
package ch.dalbenex.core.selector.typesystem;

public interface ITypeOrTypeVariableVisitor<T> extends ITypeVisitor<T>, ITypeVariableVisitor<T> {

}
