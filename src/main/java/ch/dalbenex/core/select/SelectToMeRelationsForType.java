/*
 * Finds the relations that can point at a given type. It gathers the type's superclasses and
 * returns every relation whose Relation_range is one of them.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.set.INodeSet;

public class SelectToMeRelationsForType extends NodeReadJobNonNull<INodeSet> {

  public SelectToMeRelationsForType(INode objectType) {
    super(objectType, true);
  }

  @Override
  protected INodeSet doExecuteOn(ISelectable selectable) {
    // Using the superclasses means that a relation whose range is an ancestor type is also found.
    INodeSet types = Select.superclasses(selectable, getNode());
    return Select.subjectsForRelation(selectable, CorePackage.Relation_range, types).toNodeSet();
  }

}
