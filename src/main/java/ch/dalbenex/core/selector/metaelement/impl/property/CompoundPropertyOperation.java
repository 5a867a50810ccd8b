/*
 * Batches property operations and runs them as one IOperation in a fixed order. First come all
 * before-notifications, then invalidation of every modified element, then each operation in the
 * order it was added. Revalidation of the same elements and all after-notifications follow.
 * Operations can be added only until execute is called, and execute may run once; Assert checks
 * both rules.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.IPropertyModificationMessage;
import ch.dalbenex.util.Assert;

import java.util.ArrayList;
import java.util.List;

public class CompoundPropertyOperation implements IOperation{

    private final List<IPropertyOperation> fOperations = new ArrayList<IPropertyOperation>();
                
    private final String fName;
        
    private final IInvalidationObserver fInvalidationObserver;
    
    private final IModelPropertyChangeObserver fPropertyChangeObserver;
    
    /**
     * Set at the start of the first execute; it guards both add and any second execute.
     */
    private boolean fExecuted = false;
    
    public CompoundPropertyOperation(final String name, final IInvalidationObserver invalidationObserver, final IModelPropertyChangeObserver propertyChangeObserver) {
        fName = name;
        fInvalidationObserver = invalidationObserver;
        fPropertyChangeObserver = propertyChangeObserver;
    }
        
    public void add(final IPropertyOperation operation) {
        Assert.assertFalse("cannot add more operations, already executed", fExecuted);
        fOperations.add(operation);
    }
    
    /**
     * Collects one element per operation in add order, so an element changed by several operations
     * appears several times.
     */
    private static List<IElement> extractElements(final List<IPropertyOperation> operations) {
        final List<IElement> elements = new ArrayList<IElement>();
        for (final IPropertyOperation operation: operations) {
            elements.add(operation.getModifiedElement());
        }
        return elements;
    }

    private static List<IPropertyModificationMessage> extractMessages(final List<IPropertyOperation> operations) {
        final List<IPropertyModificationMessage> elements = new ArrayList<IPropertyModificationMessage>();
        for (final IPropertyOperation operation: operations) {
            elements.add(operation.getModificationMessage());
        }
        return elements;
    }

        
    @Override
    public void execute() {
        Assert.assertFalse("already executed", fExecuted);
        fExecuted = true;        
        // The messages are gathered before any operation runs, so each after-notification goes to
        // the same message object that received the before-notification.
        final List<IPropertyModificationMessage> messages = extractMessages(fOperations);
        for (final IPropertyModificationMessage message: messages) {
            message.notifyBeforeExecute(fPropertyChangeObserver);
        }
        final List<IElement> elements = extractElements(fOperations);
        // The operations run between invalidate and revalidate, and both calls receive the same
        // list, so observers see matching element sets.
        fInvalidationObserver.invalidate(elements);
        for (final IPropertyOperation operation: fOperations) {
            operation.execute();
        }
        fInvalidationObserver.revalidate(elements);
        for (final IPropertyModificationMessage message: messages) {
            message.notifyAfterExecute(fPropertyChangeObserver);
        }
    }

    @Override
    public String getName() {
        return fName;
    }

    /**
     * The property change observer and the executed flag play no part in hashing or equality;
     * batches with the same name, invalidation observer and equal operation lists are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + fInvalidationObserver.hashCode();
        result = prime * result + fName.hashCode();
        result = prime * result + fOperations.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final CompoundPropertyOperation other = (CompoundPropertyOperation) obj;
        if (!fInvalidationObserver.equals(other.fInvalidationObserver))
            return false;
        if (!fName.equals(other.fName))
            return false;
        if (!fOperations.equals(other.fOperations))
            return false;
        return true;
    }
    
}
