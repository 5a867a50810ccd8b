/*
 * Names a list type as "List<...>" around the simple name of the inner type found through
 * ListType_innerTypeRef. For example, an inner type named String gives "List<String>".
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

public class ListTypeNameAspect extends AbstractStatelessAspectImpl implements INameAspect {

  @Override
  public String getSimpleName(IReadJobExecutor executor, INode root) {
    INode innerTypeRef = Select.objectForRelationOrNull(executor, TypePackage.ListType_innerTypeRef, root);
    if (innerTypeRef != null) {
      return new StringBuilder("List<").append(Select.simpleName(executor, innerTypeRef)).append(">").toString();
    }
    // With no inner type, the root's own text is still wrapped in "List<...>" instead of being
    // returned bare.
    return new StringBuilder("List<").append(root.toString()).append(">").toString();
  }

}
