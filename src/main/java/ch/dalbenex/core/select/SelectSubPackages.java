/*
 * Lists every package from Select.allPackages whose name passes Package.isSubPackage against the
 * stored package name. Packages keep the order in which allPackages returns them.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;

import java.util.ArrayList;
import java.util.List;

public class SelectSubPackages extends ReadJobNonNull<List<Package>> {

  private final String fPackageName;

  public SelectSubPackages(String packageName) {
    super(true);
    this.fPackageName = packageName;
  }

  @Override
  protected List<Package> doExecuteOn(ISelectable selectable) {
    ArrayList<Package> packages = new ArrayList<>();
    // Each package is tested one by one, so the cost grows with the total number of packages and
    // not with the number of matches.
    for (Package pkg : Select.allPackages(selectable)) {
      if (Package.isSubPackage(this.fPackageName, pkg.getName())) {
        packages.add(pkg);
      }
    }
    // The list stops growing here, so the spare capacity is trimmed before it is returned.
    packages.trimToSize();
    return packages;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    result = prime * result + this.fPackageName.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) { return true; }
    if ((obj == null) || (getClass() != obj.getClass())) { return false; }
    SelectSubPackages other = (SelectSubPackages)obj;
    // Equality rests only on the package name, so two jobs for the same name count as equal.
    return this.fPackageName.equals(other.fPackageName);
  }

}
