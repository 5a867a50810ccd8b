package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.INodeSet;

/**
 * Selects the properties of the given kind (Attribute, Relation, Property or a relation type) declared by the
 * given (already expanded) types. The meta-model holds no read-only (derived) properties, so the "ForRead" variant
 * selects the same.
 */
public class SelectAllowedPropertiesOfTypes extends ReadJobNonNull<INodeSet> {

	private final INodeSet fTypes;
	private final INode fPropertyKind;

	public SelectAllowedPropertiesOfTypes(final INodeSet types, final INode propertyKind) {
		super(true);
		fTypes = types;
		fPropertyKind = propertyKind;
	}

	@Override
	protected INodeSet doExecuteOn(final ISelectable selectable) {
		return selectable.execute(new SelectAllPropertiesSortedByRootRelationOrder(fTypes, fPropertyKind));
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fTypes.hashCode();
		result = prime * result + fPropertyKind.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		final SelectAllowedPropertiesOfTypes other = (SelectAllowedPropertiesOfTypes) obj;
		return fTypes.equals(other.fTypes) && fPropertyKind.equals(other.fPropertyKind);
	}
}
