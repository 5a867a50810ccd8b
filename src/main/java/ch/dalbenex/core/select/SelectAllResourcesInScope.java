/*
 * Collects every packaged resource of every package in a scope into a LinearHashSet, which removes
 * duplicates. The set contains whatever Select.allResourcesInPackage2 returns for each package.
 * Equality and the hash code depend only on the scope.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.collection.IUnOrderedSet;
import ch.dalbenex.util.collection.LinearHashSet;

/**
 * Selects all direct and indirect resources inside the given scope.
 */
public class SelectAllResourcesInScope extends ReadJobNonNull<IUnOrderedSet<PackagedResource>> {

  private final IResourceScope fScope;

  public SelectAllResourcesInScope(IResourceScope scope) {
    // No flag is passed here, so the superclass's no-argument constructor runs.
    fScope = scope;
  }

  @Override
  protected IUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
    final LinearHashSet<PackagedResource> result = new LinearHashSet<PackagedResource>();
    for (Package pkg : Select.packagesInScope(selectable, fScope)) {
      // Each package adds its resources in turn; a scope without packages gives an empty set.
      for (PackagedResource resource : Select.allResourcesInPackage2(selectable, pkg)) {
        result.add(resource);
      }
    }
    return result;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    // The hash depends only on the class and the scope, matching equals.
    result = prime * result + fScope.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !getClass().equals(obj.getClass()))
      return false;
    SelectAllResourcesInScope other = (SelectAllResourcesInScope) obj;
    if (!fScope.equals(other.fScope))
      return false;
    return true;
  }

}
