/*
 * Handles list properties whose elements are owned by the property's owner. Insert, replace and
 * remove each run inside a compound change and delegate the list change itself to
 * ListOperationExecutor. Around that call they attach the new element to the owner and release the
 * old one with ModelHelper.setParentNullIfParentNotChanged. SINGLETON is shared by all callers.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.ModelHelper;

public class OwnListOperationExecutor<T extends IModifiableElement> extends ListOperationExecutor<T> {
	
	public static final OwnListOperationExecutor<IModifiableElement> SINGLETON = new OwnListOperationExecutor<>();

	@Override
	public <E extends T> void insertElement(IPropertyOperationExecutor operationExecutor, final IAsListProperty<E> listProperty, final int index, final E newValue,
			final IPropertyOperation operation, boolean notify) {

		operationExecutor.compoundChange(new Runnable() {
			@Override
			public void run() {
				// A null element may be inserted; only non-null elements get a parent.
				if (newValue != null) {
					newValue.getInternal().setParent(((IAsPropertyBase)listProperty).getOwner());
				}
				OwnListOperationExecutor.super.insertElement(operationExecutor, listProperty, index, newValue, operation,
						notify);
			}
		}, notify);
	}
	
	@Override
	public <E extends T> void replaceElement(IPropertyOperationExecutor operationExecutor, final IAsListProperty<E> listProperty, final int index, final E newValue,
			final IPropertyOperation operation, boolean notify) {
		operationExecutor.compoundChange(new Runnable() {
			@Override
			public void run() {
				// The old element is read before super replaces it, because afterwards the index
				// holds the new element.
				E oldValue = listProperty.get(index);
				ModelHelper.setParentNullIfParentNotChanged(oldValue, ((IAsPropertyBase)listProperty).getOwner());
				// newValue is dereferenced without a null check, so replacing an element with null
				// throws NullPointerException.
				newValue.getInternal().setParent(((IAsPropertyBase)listProperty).getOwner());
				OwnListOperationExecutor.super.replaceElement(operationExecutor, listProperty, index, newValue, operation, notify);
			}
		}, notify);
	}

	@Override
	public <E extends T> void removeElement(IPropertyOperationExecutor operationExecutor, final IAsListProperty<E> listProperty, final int index, final IPropertyOperation operation,
			boolean notify) {
		operationExecutor.compoundChange(new Runnable() {
			@Override
			public void run() {
				// The old element must be read before removal, since afterwards the index refers
				// to the next element or is out of range.
				E oldValue = listProperty.get(index);
				OwnListOperationExecutor.super.removeElement(operationExecutor, listProperty, index, operation, notify);
				ModelHelper.setParentNullIfParentNotChanged(oldValue, ((IAsPropertyBase)listProperty).getOwner());
			}
		}, notify);
	}
}
