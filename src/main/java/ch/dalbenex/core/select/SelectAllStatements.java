/*
 * Read job that collects the statements of every scope of the selectable into one package set. It
 * carries no state, so instances are equal by class.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.PackageSet;

/**
 * Selects all statements of all scopes visible to the session.
 */
public class SelectAllStatements extends ReadJobNonNull<IPackageSet> {

	public SelectAllStatements() {
		super(false);
	}

	@Override
	protected IPackageSet doExecuteOn(final ISelectable selectable) {
		// One set is filled by each selectAllStatements call in turn, scope by scope in the order
		// getScopes returns.
		final PackageSet result = new PackageSet();
		for (final IResourceScope scope : selectable.getScopes()) {
			selectable.selectAllStatements(scope, result);
		}
		return result;
	}

	@Override
	protected int calculateHashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		return obj != null && getClass().equals(obj.getClass());
	}
}
