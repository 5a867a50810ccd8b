/*
 * Collects a resource plus everything it owns, directly or through further ownership, as a
 * depth-first walk within this job's package. doExecuteOn seeds a builder with the start node, and
 * add recurses through owning statements.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.set.PackageSet;

/**
 * Selects all directly or indirectly owned resources of a resource. The returned {@link NodeSet} is ordered by occurence in the depth walk.
 */
public class SelectAllOwnedResources extends PackageReadJobNonNull<INodeSet> {

  public SelectAllOwnedResources(Package pkg, INode resource) {
    super(pkg, resource, true);
  }

  @Override
  protected INodeSet doExecuteOn(ISelectable selectable) {
    final NodeSet.Builder builder = NodeSet.buildNodeSet();
    add(selectable, getNode(), builder);
    return builder.createCollection();
  }

  private void add(ISelectable selectable, INode resource, NodeSet.Builder builder) {
    // If the builder rejects the node, this branch stops before its statements are read.
    if (!builder.add(resource)) {
      return;
    }
    final PackageSet statements = new PackageSet();
    selectable.selectStatements(resource, statements);
    // Only statements of this job's package that are marked as owning are followed.
    for (Statement statement : statements.forPackage(getPackage())) {
      if (!statement.isOwn()) {
        continue;
      }
      add(selectable, statement.object(), builder);
    }
  }

}
