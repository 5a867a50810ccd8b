/*
 * Marker interface: a node element with no members beyond INodeElement.
 */
package ch.dalbenex.core.selector.typesystem;

public interface IFunctionSpace extends INodeElement {

}
