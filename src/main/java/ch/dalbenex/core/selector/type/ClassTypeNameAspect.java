/*
 * Names a class type by the simple name of the class it references through ClassType_classRef. If
 * there is no such reference, it falls back to the node's toString.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

public class ClassTypeNameAspect extends AbstractStatelessAspectImpl implements INameAspect {
  @Override
  public String getSimpleName(IReadJobExecutor executor, INode root) {
    INode classRef = Select.objectForRelationOrNull(executor, TypePackage.ClassType_classRef, root);
    if (classRef != null) {
      return Select.simpleName(executor, classRef);
    }
    return root.toString();
  }
}
