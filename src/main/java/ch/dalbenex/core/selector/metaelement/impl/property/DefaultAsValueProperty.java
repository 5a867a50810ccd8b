/*
 * Wraps another value property so that a chosen default value is stored as null. set replaces a
 * value equal to the default with null before passing it on, and get turns a stored null back into
 * the default. Identity, owner and the connect and dispose calls are forwarded to the wrapped
 * property.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.util.DefaultIdentificator;
import ch.dalbenex.util.IIdentificator;
import ch.dalbenex.util.ObjectUtil;

import javax.annotation.CheckForNull;

public class DefaultAsValueProperty<T> implements IAsValueProperty<T>{
  
    /**
     * Variant for comparable types that passes DefaultIdentificator's shared instance as the
     * identificator.
     */
    public static <T extends Comparable<T>> DefaultAsValueProperty<T> create(final IAsValueProperty<T> innerProperty,
            @CheckForNull final T defaultValue) {
        return create(innerProperty, defaultValue, DefaultIdentificator.<T>instance());
    }
    
    public static <T> DefaultAsValueProperty<T> create(final IAsValueProperty<T> innerProperty, @CheckForNull final T defaultValue, final IIdentificator<T> comparator) {
        return new DefaultAsValueProperty<T>(innerProperty, defaultValue, comparator);
    }
    
    private final IAsValueProperty<T> fInnerProperty;
    
    @CheckForNull
    private final T fDefaultValue;
    
    private final IIdentificator<T> fComparator;
        
    private DefaultAsValueProperty(final IAsValueProperty<T> innerProperty, @CheckForNull final T defaultValue, final IIdentificator<T> comparator) {
        fInnerProperty = innerProperty;
        fDefaultValue = defaultValue;
        fComparator = comparator;
    }
    
    @Override
    public IModifiableElement getOwner() {
        return ((IAsPropertyBase)fInnerProperty).getOwner();
    }

    @Override
    public INode getPropertyId() {
        return fInnerProperty.getPropertyId();
    }

    @Override
    public void set(final T value) {
        fInnerProperty.set(defaultToNull(value, fDefaultValue, fComparator));
    }
    
    @CheckForNull
    public static <T> T defaultToNull(@CheckForNull final T value, @CheckForNull final T defaultValue, IIdentificator<T> comparator) {
        return ObjectUtil.objectEquals(value, defaultValue, comparator) ? null : value;
    }

    @Override
    public T get() {
        final T value = fInnerProperty.get();
        // Inverse of defaultToNull: with default 0, a stored null reads as 0 and a stored 5 reads
        // as 5, so callers see null only when the default itself is null.
        return value == null ? fDefaultValue : value;
    }
    
    /**
     * The raw stored value, which is null after the default was set.
     */
    @CheckForNull
    public T getPlainValue() {
        return fInnerProperty.get();
    }

    @Override
    public void createAndConnect() {
        fInnerProperty.createAndConnect();
    }

    @Override
    public void connect() {
        fInnerProperty.connect();
    }

    @Override
    public void disconnectAndDispose() {
        fInnerProperty.disconnectAndDispose();
    }

    @Override
    public void disconnect() {
        fInnerProperty.disconnect();
    }

    /**
     * The identificator is left out of hashing and equality; only the default and the wrapped
     * property count.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ObjectUtil.getHashCode(fDefaultValue);
        result = prime * result + ObjectUtil.getHashCode(fInnerProperty);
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
        final DefaultAsValueProperty<?> other = (DefaultAsValueProperty<?>) obj;
        if (!ObjectUtil.objectEquals(fDefaultValue, other.fDefaultValue))
            return false;
        if (!fInnerProperty.equals(other.fInnerProperty))
            return false;
        return true;
    }
}
