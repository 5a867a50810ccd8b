/*
 * Lists the packages of every scope the selectable knows, scope by scope, in an ArrayList. The
 * list does not remove duplicates, so a package returned for two scopes appears twice. The job has
 * no fields, so all instances are equal and the hash is the class hash alone.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;

import java.util.ArrayList;
import java.util.List;

public class SelectAllPackages extends ReadJobNonNull<Iterable<Package>> {

  @Override
  protected Iterable<Package> doExecuteOn(ISelectable selectable) {
    final List<Package> result = new ArrayList<Package>();
    for (IResourceScope scope : selectable.getScopes()) {
      for (Package pkg : Select.packagesInScope(selectable, scope)) {
        result.add(pkg);
      }
    }
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (obj == null || !obj.getClass().equals(this.getClass())) {
      return false;
    }
    return true;
  }

  @Override
  protected int calculateHashCode() {
    return this.getClass().hashCode();
  }

}
