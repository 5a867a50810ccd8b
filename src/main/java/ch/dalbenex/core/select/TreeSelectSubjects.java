/*
 * Runs the object walk in the other direction: starting from the objects, it follows
 * Select.subjectsForRelation to collect the subjects that reach them through the relation. An
 * AbstractTreeSelector runs the walk. getNextNodes supplies each step, add records into result,
 * and isCycle tests membership in result. includeObjects goes to treeSelect unchanged. The set is
 * compacted afterwards, and the objects, the relation and the flag define equality and hashing.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.AbstractTreeSelector;

public class TreeSelectSubjects extends ReadJobNonNull<INodeSet> {

   private final INode fRelation;
   private final INodeSet fObjects;
   private final boolean fIncludeObjects;

   public TreeSelectSubjects(INode relation, INodeSet objects, boolean includeObjects) {
      super(true);
      fRelation = relation;
      fObjects = objects;
      fIncludeObjects = includeObjects;
   }

   public TreeSelectSubjects(INode predicate, INode object, boolean includeObjects) {
      this(predicate, new SingleNodeSet(object), includeObjects);
   }

   @Override
   protected INodeSet doExecuteOn(ISelectable selectable) {
      NodeSet result = new NodeSet();
      new AbstractTreeSelector<INode>() {

         @Override
         protected Iterable<INode> getNextNodes(INode node) {
            // Each step goes from a node to the nodes that subjectsForRelation reports for it
            // under fRelation, queried afresh on every call.
            return Select.subjectsForRelation(selectable, fRelation, node);
         }

         @Override
         protected void add(INode node) {
            result.add(node);
         }

         @Override
         protected boolean isCycle(INode node) {
            // Membership in result doubles as the visited test, so a node that is already added is
            // reported as a cycle.
            return result.contains(node);
         }

      }.treeSelect(fObjects, fIncludeObjects);
      result.compact();
      return result;
   }

   @Override
   protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fObjects.hashCode();
      result = prime * result + fRelation.hashCode();
      // The flag is hashed as well, matching equals, which also compares it.
      result = prime * result + ObjectUtil.getHashCode(fIncludeObjects);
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
      TreeSelectSubjects other = (TreeSelectSubjects)obj;
      if (!fObjects.equals(other.fObjects)) {
         return false;
      }
      if (!fRelation.equals(other.fRelation)) {
         return false;
      }
      if (fIncludeObjects != other.fIncludeObjects) {
         return false;
      }
      return true;
   }

}
