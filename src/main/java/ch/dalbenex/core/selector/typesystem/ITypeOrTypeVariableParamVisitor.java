/*
 * Parameterised visitor that combines the type and type-variable cases, so one implementation
 * handles both kinds.
 */
package ch.dalbenex.core.selector.typesystem;

public interface ITypeOrTypeVariableParamVisitor<P, R> extends ITypeParamVisitor<P, R>, ITypeVariableParamVisitor<P, R> {

}
