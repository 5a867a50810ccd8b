/*
 * Plain value strategy that reports reads to the operation executor and runs writes through it
 * unchanged; SimpleModelElementFactory shares SINGLETON across most of its value properties.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import javax.annotation.CheckForNull;

public class ValueOperationExecutor<T> implements IValueOperationExecutor<T> {

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static final IValueOperationExecutor<Object> SINGLETON = new ValueOperationExecutor();

    protected ValueOperationExecutor() {
    }

    @Override
    public <E extends T> void getValue(IPropertyOperationExecutor selector, IAsValueProperty<E> property, @CheckForNull E currentValue) {
        // The property must also implement IAsPropertyBase, since its owner is fetched through
        // that cast.
        selector.read(((IAsPropertyBase) property).getOwner(), property);
    }

    @Override
    public <E extends T> void setValue(IPropertyOperationExecutor operationExecutor, IAsValueProperty<E> property,
            @CheckForNull E newStatementValue, IPropertyOperation operation, boolean existingEnabled) {
        // The prepared operation is handed over as is, so the executor decides when it runs.
        operationExecutor.execute(operation, existingEnabled);
    }

}
