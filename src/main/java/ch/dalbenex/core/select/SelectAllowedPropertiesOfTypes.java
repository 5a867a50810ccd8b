package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

/**
 * Selects the properties of the given kind (Attribute, Relation, Property or a relation type) declared by the
 * given (already expanded) types that may be written. Selector relations are derived and are left out.
 */
public class SelectAllowedPropertiesOfTypes extends ReadJobNonNull<INodeSet> {

	private final INodeSet fTypes;
	private final INode fPropertyKind;

	public SelectAllowedPropertiesOfTypes(final INodeSet types, final INode propertyKind) {
		super(true);
		fTypes = types;
		fPropertyKind = propertyKind;
	}

	/**
	 * @return whether read-only (derived) properties are included.
	 */
	protected boolean isForRead() {
		return false;
	}

	@Override
	protected INodeSet doExecuteOn(final ISelectable selectable) {
		final INodeSet properties = selectable.execute(new SelectAllPropertiesSortedByRootRelationOrder(fTypes, fPropertyKind));
		if (isForRead()) {
			return properties;
		}
		final NodeSet result = new NodeSet();
		for (final INode property : properties) {
			if (!Select.isTypeOf(selectable, property, CorePackage.SelectorRelationBase)) {
				result.add(property);
			}
		}
		return result;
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
