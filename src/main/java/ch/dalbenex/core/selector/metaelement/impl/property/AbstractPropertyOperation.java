/*
 * Base for property operations that fixes the operation name and the modified element at
 * construction. Subclasses must still supply execute from IPropertyOperation.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.IPropertyModificationMessage;
import ch.dalbenex.core.selector.metaelement.impl.property.messages.NoModificationMessage;

public abstract class AbstractPropertyOperation implements IPropertyOperation {
	private final IElement fOwner;
	private final String fName;
	
	protected AbstractPropertyOperation(IElement owner, String name) {
		fOwner = owner;
		fName = name;
	}

	@Override
	public String getName() {
		return fName;
	}

	@Override
	public IElement getModifiedElement() {
		return fOwner;
	}

	/**
	 * A new no-modification message is built on each call; subclasses whose operation changes
	 * visible state override this to report it.
	 */
	@Override
	public IPropertyModificationMessage getModificationMessage() {
		return new NoModificationMessage();
	}
}
