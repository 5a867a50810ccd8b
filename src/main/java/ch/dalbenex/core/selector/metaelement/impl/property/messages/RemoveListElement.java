/*
 * Records removing a value from a list property at an index. It passes the property, that index
 * and the removed value to the observer's beforeRemove and afterRemove callbacks.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;

public class RemoveListElement<T> implements IPropertyModificationMessage {

    private final IElementListProperty<T> fProperty;

    private final int fRemovalIndex;

    /**
     * The removed value, reported to both callbacks together with the index.
     */
    private final T fOldValue;

    public RemoveListElement(IElementListProperty<T> property, int removalIndex, T oldValue) {
        fProperty = property;
        fRemovalIndex = removalIndex;
        fOldValue = oldValue;
    }

    @Override
    public void notifyAfterExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.afterRemove(fProperty, fRemovalIndex, fOldValue);
    }

    @Override
    public void notifyBeforeExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.beforeRemove(fProperty, fRemovalIndex, fOldValue);
    }

    /**
     * Uses the same owner - index - value layout as insertion messages, so the two print alike.
     */
    public String toString() {
        return fProperty.getOwner() + " - " + fRemovalIndex + " - " + fOldValue;
    }
}
