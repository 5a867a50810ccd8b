/*
 * Maps an id node to a Java enum constant and exposes its own id node.
 */
package ch.dalbenex.core.selector.metaelement;

public interface IElementEnum<T extends Enum<T>> {

    T getEnumValueById(ch.dalbenex.core.INode id);

    ch.dalbenex.core.INode getId();

}
