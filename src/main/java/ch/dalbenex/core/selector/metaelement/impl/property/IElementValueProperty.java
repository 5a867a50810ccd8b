/*
 * Narrows IProperty to one that reports its owning element and the node that identifies the
 * property.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IProperty;

public interface IElementValueProperty<T> extends IProperty<T>{
    
    public IElement getOwner();

    public INode getPropertyId();
    
}
