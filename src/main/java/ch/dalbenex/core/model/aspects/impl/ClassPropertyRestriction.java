/*
 * Reports property statements whose object carries the Abstract inheritance modifier while the
 * subject class is not abstract. Every type is allowed, so this check is the only restriction. The
 * static validate needs only an executor, so it can run without a ValidationContext.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IOwnRangeRestrictionAspect;
import ch.dalbenex.core.validation.ValidationContext;
import ch.dalbenex.core.validation.inconsistency.IResourceInconsistency;
import ch.dalbenex.core.validation.inconsistency.SingleStatementInconsistency;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class ClassPropertyRestriction extends AbstractStatelessAspectImpl implements IOwnRangeRestrictionAspect {

   /**
    * Message attached to each SingleStatementInconsistency this check reports.
    */
   public static final String ABSTRACT_PROPERTY_IN_NON_ABSTRACT_CLASS =
         "Cannot define an abstract property on a non-abstract class";

   @Override
   public IFilter<INode> allowedTypeFilter(IReadJobExecutor readExecutor, INode subject, INode predicate) {
      return Filter.includeAll();
   }

   @Override
   public void validate(final ValidationContext context, final Statement statement,
         final List<IResourceInconsistency> inconsistencyList) {
      validate(context.getReadJobExecutor(), statement, inconsistencyList);
   }

   /**
    * The statement's object is the property and its subject is the owning class.
    */
   public static void validate(final IReadJobExecutor executor, final Statement statement,
         final List<IResourceInconsistency> inconsistencyList) {
      // A property with no modifier yields null, which is not equal to the constant, so the check
      // stops there.
      if (!CorePackage.InheritanceModifier_Abstract
            .equals(Select.objectForRelationOrNull(executor, CorePackage.Extendable_modifier, statement.object()))) {
         return;
      }

      // An abstract property on an abstract class is allowed.
      if (Select.isAbstractClass(executor, statement.subject())) {
         return;
      }

      // One inconsistency is added per offending statement.
      inconsistencyList.add(new SingleStatementInconsistency(statement, ABSTRACT_PROPERTY_IN_NON_ABSTRACT_CLASS));
   }
}
