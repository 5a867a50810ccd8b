/*
 * Records inserting one value into a list property at a given index. The same property, index and
 * value go unchanged to the observer's beforeInsert and afterInsert callbacks.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.impl.IElementListProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;

public class InsertListElement<T> implements IPropertyModificationMessage {

    private final IElementListProperty<T> fProperty;

    private final int fInsertionIndex;

    private final T fNewValue;

    public InsertListElement(IElementListProperty<T> property, int index, T newValue) {
        fProperty = property;
        fInsertionIndex = index;
        fNewValue = newValue;
    }

    @Override
    public void notifyBeforeExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.beforeInsert(fProperty, fInsertionIndex, fNewValue);

    }

    @Override
    public void notifyAfterExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.afterInsert(fProperty, fInsertionIndex, fNewValue);
    }

    /**
     * Joins owner, index and value with " - " separators, so an insertion at index 2 reads as
     * owner - 2 - value.
     */
    public String toString() {
        return fProperty.getOwner() + " - " + fInsertionIndex + " - " + fNewValue;
    }
}
