/*
 * Finds a resource's types by handing its shallow types from Select.shallowTypes to a nested
 * SelectSuperclasses job, and returns that job's result as is.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;

public class SelectTypes extends NodeReadJobNonNull<INodeSet> {

   public SelectTypes(INode resource) {
      super(resource, false);
   }

   @Override
   protected INodeSet doExecuteOn(ISelectable selectable) {
      INodeSet shallowTypes = Select.shallowTypes(selectable, getNode());
      return selectable.execute(new SelectSuperclasses(shallowTypes));
   }

}
