/*
 * Collects into a new PackageSet every statement the selectable holds for one subject, with no
 * filter on the predicate.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.PackageSet;

/**
 * Selects all statements having the given subject.
 */
public class SelectStatements extends NodeReadJobNonNull<IPackageSet> {

	public SelectStatements(final INode subject) {
		super(subject, false);
	}

	@Override
	protected IPackageSet doExecuteOn(final ISelectable selectable) {
		final PackageSet result = new PackageSet();
		selectable.selectStatements(getNode(), result);
		return result;
	}
}
