/*
 * Records replacing the value at one index of a list property. It reports the index with the new
 * value before the change and with the old value after it.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;

public class ReplaceListElement<T> implements IPropertyModificationMessage {

    private final IElementListProperty<T> fProperty;

    private final int fIndex;

    private final T fNewValue;

    private final T fOldValue;

    public ReplaceListElement(IElementListProperty<T> property, int index, T newValue, T oldValue) {
        fProperty = property;
        fIndex = index;
        fNewValue = newValue;
        fOldValue = oldValue;
    }

    @Override
    public void notifyBeforeExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.beforeModify(fProperty, fIndex, fNewValue);
    }

    @Override
    public void notifyAfterExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.afterModify(fProperty, fIndex, fOldValue);
    }

    public String toString() {
        // Prints owner, index, old value and new value in that order, e.g. owner - 3 - a - b when
        // a at index 3 becomes b.
        return fProperty.getOwner() + " - " + fIndex + " - " + fOldValue + " - " + fNewValue;
    }
}
