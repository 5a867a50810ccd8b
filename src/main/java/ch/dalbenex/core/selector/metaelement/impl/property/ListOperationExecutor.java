/*
 * A list-property executor that adds no behaviour of its own. Reads are reported to the context
 * for the property's owner, and insert, replace and remove just run the given operation with its
 * commit flag, ignoring index and element.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

public class ListOperationExecutor<T> implements IListOperationExecutor<T> {

  /**
   * The class has no fields, so this one Object-typed instance can be shared.
   */
  public final static ListOperationExecutor<Object> SINGLETON = new ListOperationExecutor<>();

  @Override
  public <E extends T> void readAt(IPropertyOperationExecutor context, IAsListProperty<E> predicateList, int index, E currentElement) {
    // Index and current element are unused, so reading one element is reported as a read of the
    // whole list.
    read(context, predicateList);
  }

  @Override
  public <E extends T> void read(IPropertyOperationExecutor context, IAsListProperty<E> predicateList) {
    // The cast requires every list property passed in to also be an IAsPropertyBase; otherwise it
    // throws ClassCastException.
    context.read(((IAsPropertyBase) predicateList).getOwner(), predicateList);
  }

  @Override
  public <E extends T> void insertElement(IPropertyOperationExecutor context, IAsListProperty<E> predicateList, int index, E element, IPropertyOperation operation, boolean commit) {
    context.execute(operation, commit);
  }

  @Override
  public <E extends T> void replaceElement(IPropertyOperationExecutor context, IAsListProperty<E> predicateList, int index, E element, IPropertyOperation operation, boolean commit) {
    context.execute(operation, commit);
  }

  @Override
  public <E extends T> void removeElement(IPropertyOperationExecutor context, IAsListProperty<E> predicateList, int index, IPropertyOperation operation, boolean commit) {
    context.execute(operation, commit);
  }

}
