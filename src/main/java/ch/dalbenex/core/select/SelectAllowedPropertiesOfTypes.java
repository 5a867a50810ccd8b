package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.INodeSet;

/**
 * Selects the properties of the given kind (Attribute, Relation, Property or a relation type) declared by the
 * given (already expanded) types. The meta-model holds no read-only (derived) properties, so the "ForRead" variant
 * selects the same.
 */
public class SelectAllowedPropertiesOfTypes extends SelectAllPropertiesSortedByRootRelationOrder {

	public SelectAllowedPropertiesOfTypes(final INodeSet types, final INode propertyKind) {
		super(types, propertyKind);
	}
}
