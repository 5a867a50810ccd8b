/*
 * Groups statements by package in Package.COMPARATOR order, each package holding a PredicateSet
 * that groups them further by predicate. Lookups for an absent package return the shared empty
 * predicate set and add no entry.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;

public class PackageSet extends CompoundResultList<Package, PredicateSet> implements IPackageSet {

	public static final IPackageSet EMPTY_SET = new PackageSet();

	public PackageSet() {
		super(Package.COMPARATOR);
	}

	@Override
	protected PredicateSet createEmptyValue() {
		return new PredicateSet();
	}

	@Override
	public boolean add(final Statement statement) {
		// Creates the package's predicate set on first use and returns whatever that set's add
		// returns.
		return getOrCreate(statement.getPackage()).add(statement);
	}

	@Override
	public void addAll(final Iterable<? extends Statement> statements) {
		for (final Statement statement : statements) {
			add(statement);
		}
	}

	@Override
	public Iterable<Package> selectPackages() {
		return keyIterator();
	}

	@Override
	public IPredicateSet forPackage(final Package package_) {
		if (!hasKey(package_)) {
			return PredicateSet.EMPTY_SET;
		}
		return value(package_);
	}

	@Override
	public boolean hasPackage(final Package package_) {
		return hasKey(package_);
	}

}
