/*
 * Climbs ownership from a node: takes its owning statement, then the owner of each statement's
 * subject, returning the topmost one, or null if the node has no owner.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;

import javax.annotation.CheckForNull;

public class SelectRootStatement extends PackageReadJobCheckForNull<Statement> {

	public SelectRootStatement(Package package_, INode resource) {
		super(package_, resource, true);
	}

	@CheckForNull
	@Override
	protected Statement doExecuteOn(ISelectable selectable) {
		Statement result = selectable.getOwner(new PackagedResource(getPackage(), getNode()));
		Statement parent = result;
		// Each pass keeps the last non-null owner in result, so the loop ends on the outermost
		// statement.
		while (parent != null) {
			final Statement rootStatement = parent;
			result = rootStatement;
			final PackagedResource parentFor = new PackagedResource(getPackage(), rootStatement.subject());
			parent = selectable.getOwner(parentFor);
		}
		return result;
	}

}
