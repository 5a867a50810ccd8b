/*
 * Records replacing the value of a single-valued property. It tells an observer about the change
 * before and after it is executed.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.impl.property.IElementValueProperty;
import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;

import javax.annotation.Nullable;

public class ReplaceElement<T> implements IPropertyModificationMessage {

    private final IElementValueProperty<T> fProperty;

    /**
     * May be null; the old value carries no such marking.
     */
    @Nullable
    private final T fNewValue;

    private final T fOldValue;

    public ReplaceElement(IElementValueProperty<T> property, @Nullable T newValue, T oldValue) {
        fProperty = property;
        fNewValue = newValue;
        fOldValue = oldValue;
    }

    @Override
    public void notifyBeforeExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        // The before callback gets the incoming value and the after callback gets the outgoing
        // one. Swapping these fields would change what observers see.
        propertyChangeObserver.beforeModify(fProperty, fNewValue);
    }

    @Override
    public void notifyAfterExecute(IModelPropertyChangeObserver propertyChangeObserver) {
        propertyChangeObserver.afterModify(fProperty, fOldValue);
    }

    public String toString() {
        return fProperty.getOwner() + " - " + fOldValue + " - " + fNewValue;
    }
}
