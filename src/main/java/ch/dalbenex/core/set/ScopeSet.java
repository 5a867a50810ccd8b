/*
 * Top level of the grouping: statements by resource scope in scope-name order, then by package and
 * predicate beneath. Lookups for an absent scope return the shared empty package set.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.Statement;
import ch.dalbenex.core.scope.IResourceScope;

import java.util.Comparator;

public class ScopeSet extends CompoundResultList<IResourceScope, PackageSet> implements IScopeSet {

	private static class ScopeByNameComparator implements Comparator<IResourceScope> {
		@Override
		public int compare(final IResourceScope o1, final IResourceScope o2) {
			// Compares only by name, so two scopes with the same name share one TreeMap key and
			// one PackageSet.
			return o1.getName().compareTo(o2.getName());
		}
	}

	private static final Comparator<IResourceScope> SCOPE_BY_NAME_COMPARATOR = new ScopeByNameComparator();

	public ScopeSet() {
		super(SCOPE_BY_NAME_COMPARATOR);
	}

	@Override
	protected PackageSet createEmptyValue() {
		return new PackageSet();
	}

	@Override
	public boolean add(final Statement statement) {
		// Takes the scope from the statement's package, then groups further in that scope's
		// PackageSet.
		return getOrCreate(statement.getPackage().getScope()).add(statement);
	}

	@Override
	public void addAll(final Iterable<? extends Statement> statements) {
		for (final Statement statement : statements) {
			add(statement);
		}
	}

	@Override
	public Iterable<IResourceScope> selectScopes() {
		return keyIterator();
	}

	@Override
	public IPackageSet forScope(final IResourceScope scope) {
		if (!hasKey(scope)) {
			return PackageSet.EMPTY_SET;
		}
		return value(scope);
	}

	@Override
	public boolean hasScope(final IResourceScope scope) {
		return hasKey(scope);
	}

}
