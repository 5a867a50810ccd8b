/*
 * An operation that also exposes the element it modifies, typed by E.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public interface IElementOperation<E> extends IOperation {
    
    public E getModifiedElement();
    
}
