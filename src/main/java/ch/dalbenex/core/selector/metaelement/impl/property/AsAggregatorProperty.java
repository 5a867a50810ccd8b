/*
 * Holds the aggregator of a modifiable element as a nullable value. A call to set wraps the new
 * value in a ChangePropertyValueOperation and hands it to the factory, and only that operation's
 * execute writes the field. The connect and dispose lifecycle methods do nothing for this
 * property. Equality and hash cover owner, factory and property id, not the current value.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IModifiableElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.IPropertyModificationMessage;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.ReplaceElement;
import ch.dalbenex.util.Assert;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class AsAggregatorProperty implements IAsValueProperty<IModifiableElement> {
	private final IAsModelElementFactory fPropertyFactory;
	private final INode fPropertyId;
	private final IModifiableElement fElement;
	/**
	 * Null means no aggregator.
	 */
	@CheckForNull
	private IModifiableElement fValue;

	public AsAggregatorProperty(IAsModelElementFactory propertyFactory, IModifiableElement element, INode propertyId,
			@CheckForNull IModifiableElement aggregator) {
		fPropertyFactory = propertyFactory;
		fElement = element;
		fPropertyId = propertyId;
		fValue = aggregator;
	}

	@Override
	public IModifiableElement getOwner() {
		return fElement;
	}

	@Nullable
	@Override
	public IModifiableElement get() {
		return fValue;
	}

	@Override
	public void set(IModifiableElement value) {
		// The flag is true here as in AbstractProperty.execute; the field changes only when the
		// operation's execute runs.
		fPropertyFactory.execute(new ChangePropertyValueOperation(this, value), true);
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
	public INode getPropertyId() {
		return fPropertyId;
	}

	public final static class ChangePropertyValueOperation implements IPropertyOperation {

		private final AsAggregatorProperty fProperty;
		@CheckForNull
		private final IModifiableElement fNewValue;
		private final ReplaceElement<IModifiableElement> fModifiationMessage;

		public ChangePropertyValueOperation(AsAggregatorProperty property,
				@CheckForNull IModifiableElement newValue) {
			fProperty = property;
			fNewValue = newValue;
			// The old value is read now, at construction, so the message reports the value seen
			// when the operation was created.
			fModifiationMessage = new ReplaceElement<>(property, newValue, property.get());
		}

		@Override
		public IPropertyModificationMessage getModificationMessage() {
			return fModifiationMessage;
		}

		@Override
		public void execute() {
			// An element cannot aggregate itself; the check compares references.
			Assert.assertFalse("cannot add the element as it's own aggregator", fNewValue == getModifiedElement());
			IElement oldParent = fProperty.get();
			// Link counts move only when the owner has links: the old aggregator loses one link
			// before the swap and the new one gains one after it, and a null on either side skips
			// that step.
			if (oldParent != null && getModifiedElement().hasLinks()) {
				oldParent.getInternal().linkRemoved();
			}
			fProperty.fValue = fNewValue;
			if (fNewValue != null && getModifiedElement().hasLinks()) {
				fNewValue.getInternal().linkAdded();
			}
		}

		@Override
		public String getName() {
			// A property id whose string form is Parent gives the name SetParent.
			return new StringBuilder("Set").append(fProperty.getPropertyId()).toString();
		}

		@Override
		public IElement getModifiedElement() {
			return fProperty.getOwner();
		}
	}

	/**
	 * fValue is left out, so the hash stays the same while the aggregator changes, in line with
	 * equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + fElement.hashCode();
		result = prime * result + fPropertyFactory.hashCode();
		result = prime * result + fPropertyId.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		AsAggregatorProperty other = (AsAggregatorProperty) obj;
		if (!fElement.equals(other.fElement))
			return false;
		if (!fPropertyFactory.equals(other.fPropertyFactory))
			return false;
		if (!fPropertyId.equals(other.fPropertyId))
			return false;
		return true;
	}
}
