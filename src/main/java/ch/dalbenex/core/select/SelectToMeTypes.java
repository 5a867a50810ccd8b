/*
 * Gathers the owners of every relation that Select.toMeRelationsForType reports for the given
 * object type into a node set.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;

public class SelectToMeTypes extends NodeReadJobNonNull<INodeSet> {

   public SelectToMeTypes(INode objectType) {
      super(objectType, true);
   }

   @Override
   protected INodeSet doExecuteOn(ISelectable selectable) {
      NodeSet types = new NodeSet();
      for (INode relation : Select.toMeRelationsForType(selectable, getNode())) {
         INode ownerOrNull = Select.ownerOrNull(selectable, relation);
         // Relations without an owner contribute nothing, so the result can hold fewer nodes than
         // there are relations.
         if (ownerOrNull != null) {
            types.add(ownerOrNull);
         }
      }
      return types;
   }

}
