/*
 * Empty marker type taken by the parameterized accept overload of IModifiableElement.
 */
package ch.dalbenex.core.selector.metaelement;

public interface IModifiableTypeParamVisitor<P, R> {

}
