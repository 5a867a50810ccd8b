/*
 * Names a literal type by the simple name of the node that LiteralType_literalRef points to. If
 * there is no such reference, the root node's toString is used.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

public class LiteralTypeNameAspect extends AbstractStatelessAspectImpl implements INameAspect {
  @Override
  public String getSimpleName(IReadJobExecutor executor, INode root) {
    INode literalRef = Select.objectForRelationOrNull(executor, TypePackage.LiteralType_literalRef, root);
    if (literalRef != null) {
      return Select.simpleName(executor, literalRef);
    }
    return root.toString();
  }
 }
