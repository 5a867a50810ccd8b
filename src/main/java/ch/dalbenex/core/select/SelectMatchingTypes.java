/*
 * Collects the shallow type of the instance together with every type reached by walking upward
 * from it. An anonymous topology sorter is started with the shallow type as its only seed node.
 * The sorter's getParents callback supplies the next level of types, and its addNode and
 * addAllNodes callbacks put each reported node into one NodeSet, which the method returns.
 * Equality and hashing depend only on the instance.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.util.collection.AbstractTopologySorter;

import java.util.Collections;
import java.util.Set;

public class SelectMatchingTypes extends ReadJobNonNull<INodeSet> {

  private final INode fInstance;

  public SelectMatchingTypes(INode instance) {
    super(true);
    fInstance = instance;
  }

  @Override
  protected INodeSet doExecuteOn(final ISelectable selectable) {
    final NodeSet allMatchingTypes = new NodeSet();
    final INode shallowType = Select.shallowType(selectable, fInstance);
    // The sorter is created anew for each execution because it closes over both the selectable and
    // the result set.
    new AbstractTopologySorter<INode>() {

      @Override
      protected Iterable<INode> getParents(INode child) {
        final NodeSet superTypes = new NodeSet();
        // Types that the child's range extends are accepted without condition.
        superTypes.addAll(selectable.execute(new SelectRangeExtends(child)));
        INodeSet extendingTypes = selectable.execute(new SelectExtendingRanges(child));
        for (INode type : extendingTypes) {
          // Types whose ranges extend the child are accepted only when the instance matches them,
          // so the walk can branch into extending types that suit this instance.
          if (Select.isMatching(selectable, fInstance, type)) {
            superTypes.add(type);
          }
        }
        return superTypes;
      }

      @Override
      protected void addNode(INode node) {
        allMatchingTypes.add(node);
      }

      // Adds a batch of nodes to the same result set that addNode fills.
      protected void addAllNodes(Set<INode> nodes) {
        allMatchingTypes.addAll(nodes);
      }
    }.sort(Collections.singletonList(shallowType));
    return allMatchingTypes;
  }


  @Override
  public int calculateHashCode() {
    final int prime = 31;
    // The hash mixes the class with fInstance, which is the only field that equals compares.
    int result = getClass().hashCode();
    result = prime * result + fInstance.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    SelectMatchingTypes other = (SelectMatchingTypes) obj;
    if (!fInstance.equals(other.fInstance)) return false;
    return true;
  }

}
