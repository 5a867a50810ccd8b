/*
 * Checks that a selector function's declared return type matches what its selector actually
 * yields. validate finds the selector's result type from the statement's object, then reduces the
 * declared return type node to the node it refers to. It records a single-statement inconsistency
 * with a readable message when the declared type is missing from the result type's extends chain.
 * No restriction is put on the object's type itself.
 */
package ch.dalbenex.core.selector.type;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.impl.AbstractStatelessAspectImpl;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

import javax.annotation.CheckReturnValue;

public class SelectorFunctionReturnTypeValidationAspect extends AbstractStatelessAspectImpl implements IOwnRangeRestrictionAspect {
  
  // IOwnRangeRestrictionAspect
  
  @Override
  public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, final INode subject, final INode predicate) {
    // Every object type is admitted here, so the type check is done only by validate.
    return Filter.includeAll();
  }
  
  @Override
  public void validate(ValidationContext context, Statement statement, List<IResourceInconsistency> inconsistencyList) {
    IReadJobExecutor executor = context.getReadJobExecutor();
    INode function = context.getResource();
    PackagedResource selector = Select.asPackagedResource(executor, statement.object());
    
    INode resultType = SelectorEvaluationUtil.getResultTypeNode(executor, selector);
    // If either type cannot be resolved, the check is skipped and nothing is reported.
    if (resultType == null) return;
    
    INode returnType = getReturnType(executor, function);
    if (returnType == null) return;
    
    // the declared return type must be the result type or one of its supertypes
    if (!Select.topoSelectObjects(executor, CorePackage.Extendable_extends, resultType).contains(returnType)) {
      // Example: a result type Dog whose extends chain reaches Animal passes with a declared
      // return type of Animal but adds an inconsistency with Cat.
      inconsistencyList.add(new SingleStatementInconsistency(statement, getMessage(executor, returnType, resultType)));
    }
  }
  
  @CheckReturnValue
  private static INode getReturnType(IReadJobExecutor executor, INode function) {
    INode returnType = Select.objectForRelationOrNull(executor, TypePackage.SelectorFunction_returnType, function);
    if (returnType == null) return null;
    if (Select.isTypeOf(executor, returnType, TypePackage.ClassType)) {
      return Select.objectForRelationOrNull(executor, TypePackage.ClassType_classRef, returnType);
    }
    if (Select.isTypeOf(executor, returnType, TypePackage.RangeType)) {
      return Select.objectForRelationOrNull(executor, TypePackage.RangeType_rangeRef, returnType);
    }
    if (Select.isTypeOf(executor, returnType, TypePackage.LiteralType)) {
      return Select.objectForRelationOrNull(executor, TypePackage.LiteralType_literalRef, returnType);
    }
    if (Select.isTypeOf(executor, returnType, TypePackage.ListType)) {
      return Select.objectForRelationOrNull(executor, TypePackage.ListType_innerTypeRef, returnType);
    }
    // A type reference takes the context type reference of the function's owner; a function with
    // no owner yields null.
    if (Select.isTypeOf(executor, returnType, TypePackage.TypeReference)) {
      INode functionContext = Select.ownerOrNull(executor, function);
      if (functionContext == null) return null;
      return Select.objectForRelationOrNull(executor, TypePackage.FunctionContext_typeRef, functionContext);
    }
    return null;
  }

  /**
   * Uses simple names, giving for example: Return type is 'Animal', but Selector returns 'Dog'.
   */
  private static String getMessage(IReadJobExecutor executor, INode returnType, INode resultType) {
    return new StringBuilder("Return type is '")
      .append(Select.simpleName(executor, returnType))
      .append("', but Selector returns '")
      .append(Select.simpleName(executor, resultType))
      .append("'.")
      .toString();
  }
  
}
