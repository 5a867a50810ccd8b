/*
 * Gives selector relation aspects a shared way to work out root types for a selector function. The
 * statement's subject is resolved as a function in a type system built from the read executor. The
 * aspect then collects type nodes for the function's parameters and its owner. Subclasses supply
 * the rest of ISelectorRelationAspect.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.model.aspects.ISelectorRelationAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.SelectorUtil;
import ch.dalbenex.core.selector.typesystem.IFunction;
import ch.dalbenex.core.selector.typesystem.IParameter;
import ch.dalbenex.core.selector.typesystem.ISimpleType;
import ch.dalbenex.core.selector.typesystem.IType;
import ch.dalbenex.core.selector.typesystem.ITypeSystem;
import ch.dalbenex.core.selector.typesystem.impl.TypeSystem;
import ch.dalbenex.core.set.INodeList;
import ch.dalbenex.core.set.NodeList;

public abstract class AbstractFunctionSelectorRelationAspect 
  extends AbstractStatelessAspectImpl
  implements ISelectorRelationAspect
{
  
  // ISelectorRelationAspect
  
  @Override
  public INodeList getRootTypes(IReadJobExecutor readJobExecutor, Statement owningStatement) {
    INode selectorFunction = owningStatement.subject();
    ITypeSystem typeSystem = TypeSystem.create(readJobExecutor);
    IFunction templateFunction = typeSystem.resolveFunction(selectorFunction);
    NodeList types = new NodeList();
    for (IParameter parameter : templateFunction.getParameters()) {
      IType type = parameter.getType();
      // Untyped parameters are skipped, so the list can be shorter than the parameter count. For
      // example, three parameters with one untyped, plus an owner, give three nodes.
      if (type == null) continue;
      types.add(SelectorUtil.getTypeNode(type));
    }
    // The owner type is appended after all parameter types. A null owner adds nothing.
    ISimpleType thisType = templateFunction.getOwner();
    if (thisType != null) {
      types.add(SelectorUtil.getTypeNode(thisType));
    }
    return types;
  }

}
