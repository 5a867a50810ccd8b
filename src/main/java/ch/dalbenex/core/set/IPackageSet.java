/*
 * Statement set grouped by package, giving each package's statements as a predicate set.
 */
package ch.dalbenex.core.set;

import ch.dalbenex.core.Package;

public interface IPackageSet extends IStatementSet {

	Iterable<Package> selectPackages();

	IPredicateSet forPackage(Package package_);

	boolean hasPackage(Package package_);

}
