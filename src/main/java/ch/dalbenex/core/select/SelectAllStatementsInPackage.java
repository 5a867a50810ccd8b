/*
 * Finds the statements that belong to one package. It loads every statement of the package's scope
 * into a temporary set. It then copies only those whose package equals the given one into a
 * PackageSet, the IPackageSet that is returned.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.IPackageSet;
import ch.dalbenex.core.set.PackageSet;
import ch.dalbenex.core.set.StatementSet;

/**
 * Selects all statements of the package's scope that belong to the given package.
 */
public class SelectAllStatementsInPackage extends ReadJobNonNull<IPackageSet> {

  private final Package fPackage;

  public SelectAllStatementsInPackage(Package pkg) {
    super(false);
    fPackage = pkg;
  }

  @Override
  protected IPackageSet doExecuteOn(ISelectable selectable) {

    final StatementSet tmp = new StatementSet();
    // This loads the whole scope, so the work grows with every package in the scope, not only this
    // one.
    selectable.selectAllStatements(fPackage.getScope(), tmp);

    final PackageSet result = new PackageSet();
    for (Statement current : tmp) {
      // Statements of other packages in the same scope are dropped here; if none match, the result
      // is empty.
      if (!(current.getPackage().equals(fPackage))) {
        continue;
      }
      result.add(current);
    }

    return result;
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
    SelectAllStatementsInPackage other = (SelectAllStatementsInPackage) obj;
    if (!fPackage.equals(other.fPackage))
      return false;
    return true;
  }
}
