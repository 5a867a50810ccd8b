/*
 * Joins the element list property contract with the lifecycle and identity methods of
 * IAsPropertyBase.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;

public interface IAsListProperty<T> extends IElementListProperty<T>, IAsPropertyBase{
    
}
