/*
 * Describes one property change as a message that replays its before and after notifications onto
 * a model property change observer.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;

public interface IPropertyModificationMessage {

    public void notifyBeforeExecute(IModelPropertyChangeObserver propertyChangeObserver);

    public void notifyAfterExecute(IModelPropertyChangeObserver propertyChangeObserver);

}
