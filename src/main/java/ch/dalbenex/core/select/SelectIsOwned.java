/*
 * Tests whether a resource is owned by a component. A node counts as owning itself. Otherwise the
 * resource is owned when the component is the subject of any statement on the resource's statement
 * path.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;

public class SelectIsOwned extends ReadJobNonNull<Boolean> {

	private final INode fComponent;
	private final INode fResource;

	public SelectIsOwned(INode component, INode resource) {
		fComponent = component;
		fResource = resource;
	}

	@Override
	protected Boolean doExecuteOn(ISelectable selectable) {
		// The identity case returns before the statement path is looked up.
		if (fComponent.equals(fResource)) {
			return true;
		}
		// The first statement whose subject matches ends the search; an empty path gives false.
		for (Statement statement : Select.statementPath(selectable, fResource)) {
			if (statement.subject().equals(fComponent)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected int calculateHashCode() {
		final int prime = 31;
		int result = getClass().hashCode();
		result = prime * result + fComponent.hashCode();
		// Both nodes enter the hash in order, matching the two fields equals compares.
		result = prime * result + fResource.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		SelectIsOwned other = (SelectIsOwned) obj;
		if (!fComponent.equals(other.fComponent)) {
			return false;
		}
		if (!fResource.equals(other.fResource)) {
			return false;
		}
		return true;
	}
}
