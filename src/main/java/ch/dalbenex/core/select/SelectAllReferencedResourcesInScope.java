/*
 * Builds the set of packaged resources reachable from a scope. For each package in the scope it
 * adds the package's root resources and everything they own, all paired with that package. It then
 * adds every predicate and object of the package's statements, paired with each package that node
 * belongs to. Only one level of statement references is followed. A HashSet merges entries reached
 * by more than one route.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.set.IStatementSet;

import java.util.HashSet;
import java.util.Set;

/**
 * Selects all directly or indirectly referenced resources by the given scope.
 */
public class SelectAllReferencedResourcesInScope extends ReadJobNonNull<Iterable<PackagedResource>> {

  private final IResourceScope fScope;

  public SelectAllReferencedResourcesInScope(IResourceScope scope) {
    super(false);
    fScope = scope;
  }

  @Override
  protected Set<PackagedResource> doExecuteOn(ISelectable selectable) {
    final Set<PackagedResource> result = new HashSet<PackagedResource>();
    for (Package pkg : Select.packagesInScope(selectable, fScope)) {
      addResourcesForPackage(selectable, result, pkg);
    }
    return result;
  }

  private static void addResourcesForPackage(ISelectable selectable, Set<PackagedResource> result, Package pkg) {
    // The order of these two steps does not matter, because both only add to the same set.
    add(selectable, result, Select.allRootResourcesInPackage(selectable, pkg), pkg);
    addResourcesFromStatements(selectable, pkg, result);
  }

  private static void addResourcesFromStatements(ISelectable selectable, Package pkg, Set<PackagedResource> result) {
    final IStatementSet statements = Select.allStatements(selectable, pkg);
    for (Statement statement : statements) {

      // resources referenced as predicate or object of each statement
      addRefResource(selectable, result, statement.predicate());
      addRefResource(selectable, result, statement.object());
    }
  }

  private static void addRefResource(ISelectable selectable, Set<PackagedResource> result, INode resource) {
    // A node found in several packages gives one entry per package; a node found in none adds
    // nothing.
    for (Package pkg : Select.packages(selectable, resource)) {
      result.add(new PackagedResource(pkg, resource));
    }
  }

  private static void add(ISelectable selectable, Set<PackagedResource> result, Iterable<INode> nodes, Package pkg) {
    for (INode node : nodes) {
      // The root itself is added before its owned resources.
      result.add(new PackagedResource(pkg, node));

      for (INode owned : Select.allOwnedResources(selectable, pkg, node)) {
        // Owned resources are paired with the root's package, not looked up in packages of their
        // own.
        result.add(new PackagedResource(pkg, owned));
      }
    }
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
    SelectAllReferencedResourcesInScope other = (SelectAllReferencedResourcesInScope) obj;
    if (!fScope.equals(other.fScope))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return new StringBuilder("SelectAllReferencedResourcesInScope [scope=").append(fScope).append("]").toString();
  }

}
