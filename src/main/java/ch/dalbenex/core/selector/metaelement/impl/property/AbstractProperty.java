/*
 * Base for properties that keep their owning element and property id fixed from construction and
 * pass every change, as an operation, to the executor given to the constructor.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.selector.metaelement.IElement;

public abstract class AbstractProperty {
	private final IPropertyOperationExecutor fOperationExecutor;
	private final INode fPropertyId;
	private final IElement fOwner;
	
	public AbstractProperty(IPropertyOperationExecutor operationExecutor, IElement owner, INode propertyId) {
		fOperationExecutor = operationExecutor;
		fOwner = owner;
		fPropertyId = propertyId;
	}

	public final IElement getOwner() {
		return fOwner;
	}

	public final INode getPropertyId() {
		return fPropertyId;
	}
	
	/**
	 * Subclasses submit changes here instead of editing state directly; the flag is always passed
	 * as true.
	 */
	protected void execute(IPropertyOperation operation) {
		fOperationExecutor.execute(operation, true);
	}
}
