/*
 * Returns the subclasses of a type by running TreeSelectSubjects over the Class_extends relation,
 * starting from the given type.
 */
package ch.dalbenex.core.select;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.set.INodeSet;

public class SelectSubclasses extends NodeReadJobNonNull<INodeSet> {

  public SelectSubclasses(INode type) {
    super(type, true);
  }

  @Override
  protected INodeSet doExecuteOn(ISelectable selectable) {
    return selectable.execute(new TreeSelectSubjects(CorePackage.Class_extends, getNode(), true));
  }
}
