/*
 * Read job that returns the selectable's set of scopes. It has no fields, so all instances are
 * equal and share one hash code.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

/**
 * Selects the scopes visible to the session, topologically sorted (the session's own scope last).
 */
public class SelectAllAvailableRequiredScopes extends ReadJobNonNull<IImmutableOrderedSet<IResourceScope>> {

	public SelectAllAvailableRequiredScopes() {
		super(true);
	}

	@Override
	protected IImmutableOrderedSet<IResourceScope> doExecuteOn(final ISelectable selectable) {
		return selectable.getScopes();
	}

	@Override
	protected int calculateHashCode() {
		return getClass().hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		// Equality is by exact class only, which matches calculateHashCode.
		return obj != null && getClass().equals(obj.getClass());
	}
}
