/*
 * Names a range type by the simple name of the node it reaches through RangeType_rangeRef. If that
 * relation is absent, it falls back to the root's toString.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

public class RangeTypeNameAspect extends AbstractStatelessAspectImpl implements INameAspect {
  @Override
  public String getSimpleName(IReadJobExecutor executor, INode root) {
    INode rangeRef = Select.objectForRelationOrNull(executor, TypePackage.RangeType_rangeRef, root);
    if (rangeRef != null) {
      return Select.simpleName(executor, rangeRef);
    }
    return root.toString();
  }
}
