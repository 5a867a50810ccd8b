/*
 * Follows ownership upward within one package until it reaches a resource that has no owning
 * statement, and returns that resource paired with the package.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.Select;

public class SelectRootResource extends PackageReadJobNonNull<PackagedResource> {

	public SelectRootResource(Package package_, INode node) {
		super(package_, node, true);
	}

	@Override
	protected PackagedResource doExecuteOn(ISelectable selectable) {
		PackagedResource resource = new PackagedResource(fPackage, fNode);
		// The owning statement's subject is the owner. Each level is resolved by a separate
		// Select.rootResource job, so if C is owned by B and B by A, the result is A.
		Statement statement = selectable.getOwner(resource);
		if (statement != null) {
			PackagedResource owner = new PackagedResource(fPackage, statement.subject());
			return Select.rootResource(selectable, owner);
		}
		return resource;
	}
}
