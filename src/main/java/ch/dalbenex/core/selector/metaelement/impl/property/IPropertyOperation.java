/*
 * An element operation on IElement that also supplies the IPropertyModificationMessage for the
 * property change it makes.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.IPropertyModificationMessage;

public interface IPropertyOperation extends IElementOperation<IElement> {

  IPropertyModificationMessage getModificationMessage();

}
