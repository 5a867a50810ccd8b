package ch.dalbenex.core.selector.metaelement.impl;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IListProperty;

/**
 * A list property of an element. Counterpart of {@link ch.dalbenex.core.selector.metaelement.impl.property.IElementValueProperty}.
 */
public interface IElementListProperty<T> extends IListProperty<T> {

	IElement getOwner();

	INode getPropertyId();

}
