/*
 * Read job on a node that asks the types-based job for the properties of a kind declared by the
 * node's types. When hiding is on, it keeps only properties whose subject maximum cardinality is
 * above zero. Equality and hash add the property kind and the flag to the node-based base.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

/**
 * Selects the writable properties of the given kind allowed on the resource: those declared by its types and
 * their superclasses. If <code>hidePropertiesNotAllowedOnInstance</code>, properties whose subject cardinality
 * is 0 are left out.
 */
public class SelectAllowedPropertiesOfInstance extends NodeReadJobNonNull<INodeSet> {

	private final INode fPropertyKind;
	private final boolean fHidePropertiesNotAllowedOnInstance;

	public SelectAllowedPropertiesOfInstance(final INode resource, final INode propertyKind, final boolean hidePropertiesNotAllowedOnInstance) {
		super(resource, true);
		fPropertyKind = propertyKind;
		fHidePropertiesNotAllowedOnInstance = hidePropertiesNotAllowedOnInstance;
	}

	@Override
	protected INodeSet doExecuteOn(final ISelectable selectable) {
		// The nested job runs through selectable.execute, on the same selectable as this one.
		final INodeSet properties = selectable.execute(new SelectAllowedPropertiesOfTypes(Select.types(selectable, getNode()), fPropertyKind));
		if (!fHidePropertiesNotAllowedOnInstance) {
			// Without hiding, the delegate's set is returned unchanged.
			return properties;
		}
		final NodeSet result = new NodeSet();
		for (final INode property : properties) {
			// Example: a property with a subject maximum cardinality of 0 is dropped, while 1 or
			// more keeps it.
			if (Select.subjectMaxCard(selectable, property) > 0) {
				result.add(property);
			}
		}
		return result;
	}

	@Override
	protected int calculateHashCode() {
		int result = super.calculateHashCode();
		result = 31 * result + fPropertyKind.hashCode();
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = 31 * result + (fHidePropertiesNotAllowedOnInstance ? 1231 : 1237);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The cast relies on super.equals having rejected objects of other classes.
		final SelectAllowedPropertiesOfInstance other = (SelectAllowedPropertiesOfInstance) obj;
		return fPropertyKind.equals(other.fPropertyKind)
				&& fHidePropertiesNotAllowedOnInstance == other.fHidePropertiesNotAllowedOnInstance;
	}
}
