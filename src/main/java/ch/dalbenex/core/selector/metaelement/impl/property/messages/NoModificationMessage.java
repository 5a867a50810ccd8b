/*
 * A message for a change that touches nothing. Both notification hooks are empty, so observers get
 * no callback, and its text form is only the class's simple name.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.impl.property.IModelPropertyChangeObserver;
import ch.dalbenex.util.ObjectUtil;

public class NoModificationMessage implements IPropertyModificationMessage {

    @Override
    public void notifyAfterExecute(IModelPropertyChangeObserver propertyChangeObserver) {
    }

    @Override
    public void notifyBeforeExecute(IModelPropertyChangeObserver propertyChangeObserver) {
    }

    public String toString() {
        return ObjectUtil.getSimpleName(NoModificationMessage.class);
    }
}
