/*
 * Wraps an existing property operation under a new name and a separately supplied modification
 * message. Execution and the modified element come from the wrapped operation, so only the name
 * and message differ from it.
 */
package ch.dalbenex.core.selector.metaelement.impl.property.messages;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.impl.property.IPropertyOperation;

public class PropertyOperationAdapter implements IPropertyOperation {

    private final String fName;

    private final IPropertyOperation fOperation;

    private final IPropertyModificationMessage fModificationMessage;

    public PropertyOperationAdapter(String name, IPropertyOperation operation, IPropertyModificationMessage modificationMessage) {
        fName = name;
        fOperation = operation;
        fModificationMessage = modificationMessage;
    }

    @Override
    public IPropertyModificationMessage getModificationMessage() {
        return fModificationMessage;
    }

    @Override
    public IElement getModifiedElement() {
        return fOperation.getModifiedElement();
    }

    @Override
    public void execute() {
        fOperation.execute();
    }

    @Override
    public String getName() {
        return fName;
    }

}
