/*
 * Names a generic context type in Java-like form. TypeUtil first finds the context node, then
 * FunctionContext_typeRef gives its upper bound. If either lookup is missing, the name falls back
 * to the text of the last node found.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.INameAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;

public class GenericContextTypeNameAspect extends AbstractStatelessAspectImpl implements INameAspect {
 
 @Override
 public String getSimpleName(IReadJobExecutor executor, INode root) {
   INode contextRef = TypeUtil.selectContextTypeId(executor, root);
   if (contextRef == null) return root.toString();
   INode upperBound = Select.objectForRelationOrNull(executor, TypePackage.FunctionContext_typeRef, contextRef);
   if (upperBound == null) return contextRef.toString();
   // An Any bound gives a bare "T". A bound whose simple name is Number gives "T extends Number".
   if (CorePackage.Any.equals(upperBound)) return "T";
   return new StringBuilder("T extends ").append(Select.simpleName(executor, upperBound)).toString();
 }
 
}
