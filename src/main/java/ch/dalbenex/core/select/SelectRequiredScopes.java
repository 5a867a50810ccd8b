/*
 * Filters a scope's directly required scopes down to those the selectable offers, keeping the
 * order that getRequiredScopes yields. A new result set is built on each run. The scope alone
 * identifies the job in hashing, equality and toString.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;

/**
 * Selects the directly required scopes of the given scope that are visible to the session, in declaration order.
 */
public class SelectRequiredScopes extends ReadJobNonNull<IOrderedSet<IResourceScope>> {

	private final IResourceScope fScope;

	public SelectRequiredScopes(final IResourceScope scope) {
		super(true);
		fScope = scope;
	}

	@Override
	protected IOrderedSet<IResourceScope> doExecuteOn(final ISelectable selectable) {
		final IImmutableOrderedSet<IResourceScope> available = selectable.getScopes();
		final OrderedSet<IResourceScope> result = new OrderedSet<>();
		for (final IResourceScope required : fScope.getRequiredScopes()) {
			// A required scope that the selectable does not offer is dropped without any report.
			if (available.contains(required)) {
				result.add(required);
			}
		}
		return result;
	}

	@Override
	protected int calculateHashCode() {
		// With a class hash h and a scope hash s, this gives 31h + s.
		return getClass().hashCode() * 31 + fScope.hashCode();
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return fScope.equals(((SelectRequiredScopes) obj).fScope);
	}

	@Override
	public String toString() {
		return "SelectRequiredScopes [scope=" + fScope + "]";
	}
}
