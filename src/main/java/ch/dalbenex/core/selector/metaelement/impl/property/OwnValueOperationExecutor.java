/*
 * For single-valued owned properties, setValue reads the old value, delegates the write to
 * ValueOperationExecutor, releases the old value from the owner through ModelHelper, and then
 * attaches the new value. All of this runs as one compound change.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;

import javax.annotation.CheckForNull;

public class OwnValueOperationExecutor extends ValueOperationExecutor<IModifiableElement> {
	public static final IValueOperationExecutor<IModifiableElement> SINGLETON = new OwnValueOperationExecutor();

	/**
	 * The constructor is protected, so outside the package only subclasses can create further
	 * instances beside SINGLETON.
	 */
	protected OwnValueOperationExecutor() {
	}

	@Override
	public <E extends IModifiableElement> void setValue(IPropertyOperationExecutor operationExecutor,
			final IAsValueProperty<E> property, @CheckForNull final E newValue, final IPropertyOperation operation,
			boolean notify) {
		operationExecutor.compoundChange(new Runnable() {
			@Override
			public void run() {
				// Captured before super overwrites the property, since it is needed afterwards to
				// release the old value.
				IModifiableElement oldValue = property.get();
				OwnValueOperationExecutor.super.setValue(operationExecutor, property, newValue, operation, notify);
				ModelHelper.setParentNullIfParentNotChanged(oldValue, ((IAsPropertyBase) property).getOwner());
				// Setting null clears the property and gives no element a parent.
				if (newValue != null) {
					newValue.getInternal().setParent(((IAsPropertyBase) property).getOwner());
				}
			}
		}, notify);
	}
}
