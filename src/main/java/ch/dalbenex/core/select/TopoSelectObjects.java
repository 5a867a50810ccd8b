/*
 * Orders the nodes reachable from the subjects through a predicate, using a topology sorter. For
 * this sorter, the parents of a node are the nodes that Select.objectsForRelation returns for that
 * node and the predicate. The sorter reports nodes back through addNode and addAllNodes, and both
 * write into one NodeSet that is compacted and returned. The predicate and the subjects define
 * equality and hashing.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.util.collection.AbstractTopologySorter2;
import ch.dalbenex.util.collection.OrderedSet;

public class TopoSelectObjects extends ReadJobNonNull<INodeSet> {

   private final INode fPredicate;
   private final INodeSet fSubjects;

   public TopoSelectObjects(INode predicate, INodeSet subjects) {
      super(true);
      fPredicate = predicate;
      fSubjects = subjects;
   }

   public TopoSelectObjects(INode predicate, INode subject) {
      this(predicate, new SingleNodeSet(subject));
   }

   @Override
   protected INodeSet doExecuteOn(ISelectable selectable) {
      NodeSet result = new NodeSet();
      new AbstractTopologySorter2<INode>() {

         // This is the bulk path of the sorter; like addNode it only appends to result, so the
         // output order is the order in which the sorter reports nodes.
         protected void addAllNodes(OrderedSet<INode> nodes) {
            result.addAll(nodes);
         }

         @Override
         protected void addNode(INode node) {
            result.add(node);
         }

         @Override
         protected Iterable<INode> getParents(INode node) {
            // Edges run from a node to the results of objectsForRelation under fPredicate, which
            // are recomputed on every call.
            return Select.objectsForRelation(selectable, fPredicate, node);
         }

      }.collectAndSortAll(fSubjects);
      result.compact();
      return result;
   }

   @Override
   protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fPredicate.hashCode();
      result = prime * result + fSubjects.hashCode();
      return result;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if ((obj == null) || !getClass().equals(obj.getClass())) {
         return false;
      }
      TopoSelectObjects other = (TopoSelectObjects)obj;
      if (!fPredicate.equals(other.fPredicate)) {
         return false;
      }
      if (!fSubjects.equals(other.fSubjects)) {
         return false;
      }
      return true;
   }

}
