/*
 * Subclass of the types-based property selection that adds no behaviour; the constructor passes
 * the types and property kind straight to the base.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.INodeSet;

/**
 * Like {@link SelectAllowedPropertiesOfTypes}, for reading.
 */
public class SelectAllowedPropertiesOfTypesForRead extends SelectAllowedPropertiesOfTypes {

	public SelectAllowedPropertiesOfTypesForRead(final INodeSet types, final INode propertyKind) {
		super(types, propertyKind);
	}
}
