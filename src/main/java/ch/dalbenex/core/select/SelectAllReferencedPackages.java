/*
 * Gathers the packages of every predicate and object used in the given package's statements. The
 * packages go into an ordered set that keeps first-seen order and ignores repeats. The given
 * package itself is then removed, so only other packages remain.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.IStatementSet;
import ch.dalbenex.util.collection.IOrderedSet;
import ch.dalbenex.util.collection.OrderedSet;

/**
 * Selects all packages that are referenced by the statements of the given one.
 */
public class SelectAllReferencedPackages extends ReadJobNonNull<IOrderedSet<Package>> {

  private final Package fPackage;

  public SelectAllReferencedPackages(Package pkg) {
    super(false);
    fPackage = pkg;
  }

  @Override
  protected IOrderedSet<Package> doExecuteOn(ISelectable selectable) {
    final OrderedSet<Package> result = new OrderedSet<Package>();
    addReferencedPackages(selectable, result, fPackage);
    // Removal comes after collecting, since any statement referring to the package's own resources
    // would otherwise add it back; a package without statements yields an empty set.
    result.remove(fPackage);
    return result;
  }

  /**
   * A single pass with no recursion, so only packages referenced directly by this package's
   * statements are found, and statement subjects add nothing.
   */
  private static void addReferencedPackages(ISelectable selectable, OrderedSet<Package> result, Package pkg) {
    final IStatementSet statements = Select.allStatements(selectable, pkg);
    for (Statement statement : statements) {

      // packages of the predicate and the object of each statement
      result.addAll(Select.packages(selectable, statement.predicate()));
      result.addAll(Select.packages(selectable, statement.object()));
    }
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    // The hash depends only on the class and the package, matching equals.
    result = prime * result + fPackage.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !getClass().equals(obj.getClass()))
      return false;
    SelectAllReferencedPackages other = (SelectAllReferencedPackages) obj;
    if (!fPackage.equals(other.fPackage))
      return false;
    return true;
  }
}
