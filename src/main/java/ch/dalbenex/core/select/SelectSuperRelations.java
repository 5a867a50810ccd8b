/*
 * Returns the super-relations of a relation by ordering its Relation_extends objects topologically
 * and then reversing that order.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;

public class SelectSuperRelations extends NodeReadJobNonNull<INodeSet> {

  public SelectSuperRelations(INode relation) {
    super(relation, true);
  }

  @Override
  public boolean isPermanent() {
    return true;
  }

  @Override
  public INodeSet doExecuteOn(ISelectable selectable) {
    // The reversal turns the order from topoSelectObjects around, so it can be used in the
    // opposite direction.
    return Select.topoSelectObjects(selectable, CorePackage.Relation_extends, getNode())
     .getReversed();
  }

}
