/*
 * Collects a resource and everything it owns, directly or through further ownership, without
 * leaving that resource's package. A depth-first walk follows each ownership statement whose
 * package matches and wraps its object with the same package. The builder both holds the answer
 * and records which resources were already visited, so a cycle of ownership ends the walk instead
 * of recursing forever.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.set.StatementSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableUnOrderedSet;

/**
 * Selects all directly or indirectly owned resources of a resource within the package of that resource.
 */
public class SelectAllOwnedResourcesWithPackages extends ReadJobNonNull<IImmutableUnOrderedSet<PackagedResource>> {

  private final PackagedResource fResource;

  public SelectAllOwnedResourcesWithPackages(PackagedResource resource) {
    super(true);
    fResource = resource;
  }

  @Override
  protected IImmutableUnOrderedSet<PackagedResource> doExecuteOn(ISelectable selectable) {
    final ImmutableUnOrderedSet.Builder<PackagedResource> builder = ImmutableUnOrderedSet.buildUnOrderedSet();
    add(selectable, fResource, builder);
    return builder.createCollection();
  }

  private void add(ISelectable selectable, PackagedResource resource, ImmutableUnOrderedSet.Builder<PackagedResource> builder) {
    // A false result from the builder means the resource was already added; returning here stops
    // cycles and keeps shared owned parts from being walked twice.
    if (!builder.add(resource)) {
      return;
    }
    final StatementSet statements = new StatementSet();
    selectable.selectStatements(resource.getResource(), statements);
    for (Statement statement : statements) {
      // Only ownership statements lead further; every other relation of the resource is ignored.
      if (!statement.isOwn()) {
        continue;
      }
      // Statements recorded in another package are skipped, so the walk stays in the start
      // package.
      if (!(statement.getPackage().equals(resource.getPackage()))) {
        continue;
      }
      // Each child is paired with its parent's package, which by the check above is always the
      // start package.
      add(selectable, new PackagedResource(resource.getPackage(), statement.object()), builder);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null || !getClass().equals(obj.getClass()))
      return false;
    SelectAllOwnedResourcesWithPackages other = (SelectAllOwnedResourcesWithPackages) obj;
    if (!fResource.equals(other.fResource))
      return false;
    return true;
  }

  @Override
  protected int calculateHashCode() {
    final int prime = 31;
    int result = getClass().hashCode();
    // The hash depends only on the class and the start resource, matching equals.
    result = prime * result + fResource.hashCode();
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("SelectAllOwnedResourcesWithPackages [fResource=");
    builder.append(fResource);
    builder.append("]");
    return builder.toString();
  }

}
