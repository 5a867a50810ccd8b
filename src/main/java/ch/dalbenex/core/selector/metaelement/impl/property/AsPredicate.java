/*
 * Implements a single-valued property as a view on a list property that holds zero or one entry.
 * The constructor builds an AsPredicateList from the same arguments, with the initial value as its
 * initial list. Its list operations go through ListOperationExecutorAdapter, which forwards only
 * index-0 reads and changes to the given value executor, wrapped as SetValue operations. get and
 * set map to index 0 of the list, and owner, id, equality and lifecycle calls such as connect and
 * disconnect go straight to the list.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.PropertyOperationAdapter;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.ReplaceElement;
import ch.dalbenex.util.collection.CollectionUtil;

import javax.annotation.CheckForNull;

public class AsPredicate<T> implements IAsValueProperty<T>
{
  private final IAsListProperty<T> fListProperty;

  public AsPredicate(IAsModelElementFactory dalbenexPropertyFactory,
    IModifiableElement element,
    INode propertyId,
    StatementsProvider statementProvider,
    IObjectFactory<T> objectFactory,
    IValueOperationExecutor<? super T> valueChangeOperationExecutor,
    @CheckForNull T initialValue,
    boolean connectExisting)
  {
    // The adapter receives this AsPredicate, so value-level operations and ReplaceElement records
    // refer to the single-valued property, not to the list.
    final IListOperationExecutor<? super T> listChangeOperationExecutor = new ListOperationExecutorAdapter<T>(this, valueChangeOperationExecutor);
    fListProperty = new AsPredicateList<T>(dalbenexPropertyFactory, element, propertyId, statementProvider, objectFactory, listChangeOperationExecutor, CollectionUtil.asList(initialValue), connectExisting);
  }

  @CheckForNull
  public static <T> T createDefaultValue(IReadJobExecutor executor, StatementsProvider statementProvider, IObjectFactory<T> objectFactory, Package valuePackage, INode predicate)
  {
    // Uses the list's default values and keeps only the first; an empty result gives null.
    return CollectionUtil.firstOrNull(AsPredicateList.createDefaultValues(executor, statementProvider, objectFactory, valuePackage, predicate));
  }
  
  private static final class ListOperationExecutorAdapter<T> implements IListOperationExecutor<T>
  {
    private final IAsValueProperty<T> fValueProperty;

    private final IValueOperationExecutor<? super T> fValueChangeOperationExecutor;

    private ListOperationExecutorAdapter(IAsValueProperty<T> valueProperty,
        IValueOperationExecutor<? super T> valueChangeOperationExecutor)
    {
      fValueProperty = valueProperty;
      fValueChangeOperationExecutor = valueChangeOperationExecutor;
    }

    @Override
    public <E extends T> void readAt(IPropertyOperationExecutor operationExecutor, IAsListProperty<E> predicateList, int index, E currentValue)
    {
      // Only index 0 is mapped onto the value; reads at any other index are dropped.
      if (index != 0)
      {
        return;
      }
      read(operationExecutor, predicateList);
    }

    @Override
    public <E extends T> void read(IPropertyOperationExecutor operationExecutor, IAsListProperty<E> predicateList)
    {
      // The list being read is not passed on; the value executor receives this value property and
      // null.
      fValueChangeOperationExecutor.getValue(operationExecutor, fValueProperty, null);
    }

    @Override
    public <E extends T> void insertElement(IPropertyOperationExecutor operationExecutor, IAsListProperty<E> predicateList, int index, E newValue, IPropertyOperation operation, boolean notify)
    {
      if (index != 0)
      {
        return;
      }
      // The old value is read with fValueProperty.get() before setValue runs, so the
      // ReplaceElement records the value as it was before the change, next to the list operation.
      final IPropertyOperation valueOperation = new PropertyOperationAdapter("SetValue", operation, new ReplaceElement<T>(fValueProperty, newValue, fValueProperty.get()));
      fValueChangeOperationExecutor.setValue(operationExecutor, fValueProperty, newValue, valueOperation, notify);
    }

    @Override
    public <E extends T> void removeElement(IPropertyOperationExecutor operationExecutor, IAsListProperty<E> predicateList, int index, IPropertyOperation operation, boolean notify)
    {
      if (index != 0)
      {
        return;
      }
      // Removing index 0 becomes setting the value to null, again recording the previous value.
      final IPropertyOperation valueOperation = new PropertyOperationAdapter("SetValue", operation, new ReplaceElement<T>(fValueProperty, null, fValueProperty.get()));
      fValueChangeOperationExecutor.setValue(operationExecutor, fValueProperty, null, valueOperation, notify);
    }

    @Override
    public <E extends T> void replaceElement(IPropertyOperationExecutor operationExecutor, IAsListProperty<E> predicateList, int index, E newValue, IPropertyOperation operation, boolean notify)
    {
      if (index != 0)
      {
        return;
      }
      final IPropertyOperation valueOperation = new PropertyOperationAdapter("SetValue", operation, new ReplaceElement<T>(fValueProperty, newValue, fValueProperty.get()));
      fValueChangeOperationExecutor.setValue(operationExecutor, fValueProperty, newValue, valueOperation, notify);
    }

    @Override
    public int hashCode()
    {
      final int prime = 31;
      int result = 1;
      // Hash and equality use only the value executor, so adapters of different properties sharing
      // one executor compare equal.
      result = prime * result + fValueChangeOperationExecutor.hashCode();
      return result;
    }

    @Override
    public boolean equals(Object obj)
    {
      if (this == obj)
      {
        return true;
      }
      if (obj == null)
      {
        return false;
      }
      if (getClass() != obj.getClass())
      {
        return false;
      }
      final ListOperationExecutorAdapter<?> other = (ListOperationExecutorAdapter<?>) obj;
      if (!fValueChangeOperationExecutor.equals(other.fValueChangeOperationExecutor))
      {
        return false;
      }
      return true;
    }

  }

  @Override
  public IModifiableElement getOwner()
  {
    // The list property is always the AsPredicateList built in the constructor; the cast is how
    // getOwner reaches the owner.
    final IAsPropertyBase abstractPredicate = (IAsPropertyBase) fListProperty;
    return abstractPredicate.getOwner();
  }

  @Override
  public INode getPropertyId()
  {
    return fListProperty.getPropertyId();
  }

  @Override
  public T get()
  {
    // An empty list reads as null.
    if (fListProperty.isEmpty())
    {
      return null;
    }
    return fListProperty.get(0);
  }

  @Override
  public void set(T value)
  {
    // Null means clearing the value; any other value inserts into an empty list or replaces index
    // 0.
    if (value != null)
    {
      insertOrReplaceValue(value);
    }
    else
    {
      deleteValue();
    }
  }

  private void deleteValue()
  {
    // Removing from the last index downward keeps each index valid: with two entries, index 1 goes
    // first, then 0.
    for (int i = fListProperty.size() - 1; i >= 0; i--)
    {
      fListProperty.remove(i);
    }
  }

  private void insertOrReplaceValue(T value)
  {
    if (fListProperty.isEmpty())
    {
      fListProperty.insert(value, null);
    }
    else
    {
      fListProperty.set(0, value);
    }
  }

  @Override
  public void connect()
  {
    fListProperty.connect();
  }

  @Override
  public void createAndConnect()
  {
    fListProperty.createAndConnect();
  }

  @Override
  public void disconnect()
  {
    fListProperty.disconnect();
  }

  @Override
  public void disconnectAndDispose()
  {
    fListProperty.disconnectAndDispose();
  }

  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + fListProperty.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    final AsPredicate<?> other = (AsPredicate<?>) obj;
    if (!fListProperty.equals(other.fListProperty))
    {
      return false;
    }
    return true;
  }
}
