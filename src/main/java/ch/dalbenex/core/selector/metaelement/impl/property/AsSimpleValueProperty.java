/*
 * Holds a single value in a field and sends reads and writes through an IValueOperationExecutor.
 * get reports the current value with getValue before returning it. set hands the executor an
 * operation whose execute() assigns the new value. The lifecycle methods do nothing.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class AsSimpleValueProperty<T> implements IAsValueProperty<T> {
    
    /**
     * May be null; getOwner passes it through ObjectUtil.checkForNull, and set calls getOwner
     * while building its operation.
     */
    @CheckForNull
    private final IModifiableElement fElement;
    
    private final INode fPropertyId;

    @Nullable    
    private T fValue;
    
    private final IPropertyOperationExecutor fPropertyExecutor;

    private final IValueOperationExecutor<? super T> fOperationExecutor;

    public AsSimpleValueProperty(final IPropertyOperationExecutor propertyExecutor,
                                 @CheckForNull final IModifiableElement element,
                                 final INode propertyId, @Nullable final T initialValue,
                                 final IValueOperationExecutor<? super T> operationExecutor) {
        fElement = element;
        fPropertyId = propertyId;
        fValue = initialValue;
        fPropertyExecutor = propertyExecutor;
        fOperationExecutor = operationExecutor;
    }
        
    @Override
    public void createAndConnect() {
    }

    @Override
    public void connect() {
    }

    @Override
    public void disconnectAndDispose() {
    }
        
    @Override
    public void disconnect() {
    }
    
    @Override
    public IModifiableElement getOwner() {
        return ObjectUtil.checkForNull(fElement);
    }

    @Override
    public INode getPropertyId() {
        return fPropertyId;
    }

    @Override
    public T get() {
        fOperationExecutor.getValue(fPropertyExecutor, this, fValue);
        return fValue;
    }
    
    @Override
    public void set(final T value) {
        // fValue changes only when the executor runs execute(), so until then get still returns
        // the previous value.
        fOperationExecutor.setValue(fPropertyExecutor, this, value, new AbstractPropertyOperation(getOwner(), "set") {
            
            @Override
            public void execute() {
                fValue = value;
            }
        }, true);
    }

    @Override
    public int hashCode() {
        // Hash and equality use only the property id, so two properties with the same id but
        // different values compare equal.
        final int prime = 31;
        int result = 1;
        result = prime * result + fPropertyId.hashCode();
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
        final AsSimpleValueProperty<?> other = (AsSimpleValueProperty<?>) obj;
        if (!fPropertyId.equals(other.fPropertyId))
            return false;
        return true;
    }
    
}
