/*
 * Reads and writes single-value properties whose value type is a subtype of T against an
 * IPropertyOperationExecutor context. Writes also carry the operation and a commit flag, and
 * values may be null.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import javax.annotation.CheckForNull;

public interface IValueOperationExecutor<T> {

  <E extends T> void getValue(IPropertyOperationExecutor context, IAsValueProperty<E> property, @CheckForNull E currentValue);

  <E extends T> void setValue(IPropertyOperationExecutor context, IAsValueProperty<E> property, @CheckForNull E newValue, IPropertyOperation operation, boolean commit);

}
