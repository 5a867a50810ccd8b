/*
 * Empty marker type taken by the returning accept overload of IModifiableElement.
 */
package ch.dalbenex.core.selector.metaelement;

public interface IModifiableTypeVisitor<R> {

}
