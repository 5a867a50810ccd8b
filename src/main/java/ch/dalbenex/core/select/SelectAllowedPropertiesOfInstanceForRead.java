package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;

/**
 * Like {@link SelectAllowedPropertiesOfInstance}, for reading; the meta-model holds no read-only (derived)
 * properties, so it selects the same.
 */
public class SelectAllowedPropertiesOfInstanceForRead extends SelectAllowedPropertiesOfInstance {

	public SelectAllowedPropertiesOfInstanceForRead(final INode resource, final INode propertyKind, final boolean hidePropertiesNotAllowedOnInstance) {
		super(resource, propertyKind, hidePropertiesNotAllowedOnInstance);
	}
}
