/*
 * Lets a list property report element reads and hand over its changes. Each change method receives
 * the index, the operation that performs the edit, and a notify flag. In AsSimpleListProperty the
 * list changes only when the executor runs that operation, and notify is always true.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public interface IListOperationExecutor<T> {

    <E extends T> void readAt(final IPropertyOperationExecutor propertyExecutor, IAsListProperty<E> property, int index, E value);

    <E extends T> void read(final IPropertyOperationExecutor propertyExecutor, IAsListProperty<E> property);
    
    <E extends T> void insertElement(final IPropertyOperationExecutor propertyExecutor, IAsListProperty<E> property, int index, E element, IPropertyOperation operation, boolean notify);
    
    <E extends T> void replaceElement(final IPropertyOperationExecutor propertyExecutor, IAsListProperty<E> property, int index, E element, IPropertyOperation operation, boolean notify);

    <E extends T> void removeElement(final IPropertyOperationExecutor propertyExecutor, IAsListProperty<E> property, int index, IPropertyOperation operation, boolean notify);

}
