package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;

/**
 * Like {@link SelectAllowedPropertiesOfInstance}, including the read-only (derived) properties.
 */
public class SelectAllowedPropertiesOfInstanceForRead extends SelectAllowedPropertiesOfInstance {

	public SelectAllowedPropertiesOfInstanceForRead(final INode resource, final INode propertyKind, final boolean hidePropertiesNotAllowedOnInstance) {
		super(resource, propertyKind, hidePropertiesNotAllowedOnInstance);
	}

	@Override
	protected ReadJobNonNull<INodeSet> createPropertiesOfTypesJob(final INodeSet types, final INode propertyKind) {
		return new SelectAllowedPropertiesOfTypesForRead(types, propertyKind);
	}
}
