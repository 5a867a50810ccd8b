/*
 * Returns the packages that the selectable records for one node, delegating directly to
 * getResourcePackages. Node storage, equality and hashing are inherited from NodeReadJobNonNull.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.util.collection.IUnOrderedSet;

public class SelectPackages extends NodeReadJobNonNull<IUnOrderedSet<ch.dalbenex.core.Package>> {
	public SelectPackages(INode resource) {
		super(resource, false);
	}

	@Override
	protected IUnOrderedSet<ch.dalbenex.core.Package> doExecuteOn(ISelectable selectable) {
		return selectable.getResourcePackages(getNode());
	}
}
