/*
 * Walks outward from the subjects along a relation and collects each node reached into one
 * NodeSet. An AbstractTreeSelector drives the walk. getNextNodes supplies the next nodes under the
 * relation, add records a node in result, and isCycle reports whether a node is already in result.
 * The includeSubjects flag goes to treeSelect unchanged. The result is compacted after the walk,
 * and all three inputs take part in equals and hashCode.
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

public class TreeSelectObjects extends ReadJobNonNull<INodeSet> {

   private final INode fRelation;
   private final INodeSet fSubjects;
   /**
    * Passed unchanged to treeSelect, and also compared in equals.
    */
   private final boolean fIncludeSubjects;

   public TreeSelectObjects(INode relation, INodeSet subjects, boolean includeSubjects) {
      super(true);
      fRelation = relation;
      fSubjects = subjects;
      fIncludeSubjects = includeSubjects;
   }

   public TreeSelectObjects(INode predicate, INode subject, boolean includeSubjects) {
      this(predicate, new SingleNodeSet(subject), includeSubjects);
   }

   @Override
   protected INodeSet doExecuteOn(ISelectable selectable) {
      NodeSet result = new NodeSet();
      new AbstractTreeSelector<INode>() {

         @Override
         protected Iterable<INode> getNextNodes(INode node) {
            return Select.objectsForRelation(selectable, fRelation, node);
         }

         @Override
         protected void add(INode node) {
            result.add(node);
         }

         @Override
         protected boolean isCycle(INode node) {
            // Reads the same result the walk is filling, so the answer depends on what add has
            // recorded so far; in a chain a, b, a the second visit to a returns true only if a was
            // already added.
            return result.contains(node);
         }

      }.treeSelect(fSubjects, fIncludeSubjects);
      result.compact();
      return result;
   }

   @Override
   protected int calculateHashCode() {
      final int prime = 31;
      int result = getClass().hashCode();
      result = prime * result + fRelation.hashCode();
      result = prime * result + fSubjects.hashCode();
      // Folds the flag into the hash, matching equals, which also compares it.
      result = prime * result + ObjectUtil.getHashCode(fIncludeSubjects);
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
      TreeSelectObjects other = (TreeSelectObjects)obj;
      if (fIncludeSubjects != other.fIncludeSubjects) {
         return false;
      }
      if (!fRelation.equals(other.fRelation)) {
         return false;
      }
      if (!fSubjects.equals(other.fSubjects)) {
         return false;
      }
      return true;
   }

}
