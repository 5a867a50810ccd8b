/*
 * Joins the element value property contract with the lifecycle and identity methods of
 * IAsPropertyBase.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public interface IAsValueProperty<T> extends IElementValueProperty<T>, IAsPropertyBase{
    
}
