/*
 * Restricts the range of a link-selector relation. Allowed objects come from evaluating the
 * selector against the range, while allowed types are the subclasses of the range's base type.
 * FACTORY creates one instance per selector. Equality and the hash depend only on that selector,
 * so two instances for the same selector compare equal. A null set means no restriction, and the
 * filter method turns it into an include-all filter.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.ILinkSelectorRelationAspectFactory;
import ch.dalbenex.core.model.aspects.IRangeRestrictionAspect;
import ch.dalbenex.core.selector.SelectorPackage;
import ch.dalbenex.core.selector.element.ILinkSelector;
import ch.dalbenex.core.selector.typesystem.evaluation.EvaluationValueUtil;
import ch.dalbenex.core.selector.typesystem.evaluation.IEvaluationValueNonNull;
import ch.dalbenex.core.selector.typesystem.evaluation.SelectorEvaluationUtil;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

public class RangeRestrictionBySelectorAspectImpl implements IRangeRestrictionAspect
{
   /**
    * Factory keyed by aspect class. Each create call wraps the given selector in a new instance.
    */
   public static final ILinkSelectorRelationAspectFactory<RangeRestrictionBySelectorAspectImpl> FACTORY = new ILinkSelectorRelationAspectFactory<RangeRestrictionBySelectorAspectImpl>()
   {

      @Override
      public Class<RangeRestrictionBySelectorAspectImpl> getAspectClass()
      {
         return RangeRestrictionBySelectorAspectImpl.class;
      }

      @Override
      public RangeRestrictionBySelectorAspectImpl create(final ILinkSelector selector)
      {
         return new RangeRestrictionBySelectorAspectImpl(selector);
      }

   };

   protected final ILinkSelector fSelector;

   private RangeRestrictionBySelectorAspectImpl(final ILinkSelector selector)
   {
      fSelector = selector;
   }

   @Override
   public INode redefineBaseType(final IReadJobExecutor readExecutor, final INode range, final INode baseType)
   {
      // The passed base type is ignored, and the range's own base relation always decides.
      return getBaseType(readExecutor, range);
   }

   private static INode getBaseType(final IReadJobExecutor readExecutor, final INode range)
   {
      // Reads the range's RangeProvider_base object and falls back to Resource when none is set,
      // so a range without a base accepts the subclasses of Resource.
      final INode newBaseType = Select.objectForRelationOrNull(readExecutor, CorePackage.RangeProvider_base, range);
      return ObjectUtil.nullToDefault(newBaseType, CorePackage.Resource);
   }

   @Override
   @NullAllowed
   @CheckForNull
   public INodeSet allowedObjects(final IReadJobExecutor readExecutor, final INode range)
   {
      // Evaluates the selector identified by its element id, with the model singleton and the
      // range as inputs.
      final IEvaluationValueNonNull<INode> value = SelectorEvaluationUtil
         .evaluateResourceSelector(new SelectorEvaluationUtil.EvaluationInput(readExecutor, fSelector.getElementId(), SelectorPackage.ModelSingleton, range)).toNonNullValue();

      // A value that has no non-null form means the selector imposes no restriction, so callers
      // receive null.
      if (value == null)
      {
         return null;
      }
      return EvaluationValueUtil.toNodeSet(value);
   }

   @Override
   public IFilter<INode> allowedObjectFilter(final IReadJobExecutor readExecutor, final INode range)
   {
      // The selector is evaluated again on every call, and the filter then tests membership in the
      // resulting set.
      final INodeSet allowedObjects = allowedObjects(readExecutor, range);
      if (allowedObjects == null)
      {
         return Filter.includeAll();
      }
      return Filter.byCollectionFilter(allowedObjects);
   }

   @Override
   @NullAllowed
   @CheckForNull
   public INodeSet allowedTypes(final IReadJobExecutor readExecutor, final INode range)
   {
      return Select.subclasses(readExecutor, getBaseType(readExecutor, range));
   }

   @Override
   public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode range)
   {
      // The base type is resolved once when the filter is built, not for each element tested.
      final INode baseClass = getBaseType(readExecutor, range);
      return new IFilter<INode>()
         {

            @Override
            public boolean include(final INode element)
            {
               return Select.isSubclass(readExecutor, element, baseClass);
            }
         };
   }

   @Override
   public boolean isSubRange(final IReadJobExecutor readExecutor, final INode range, final INode superRange)
   {
         // Never reports a sub-range relationship, whatever ranges are passed.
         return false;
      }

   @Override
   public int hashCode()
   {
         final int prime = 31;
         int result = 1;
      // Only the selector contributes to the hash, matching equals below.
      result = prime * result + fSelector.hashCode();
         return result;
      }

   @Override
   public boolean equals(final Object obj)
   {
      if (this == obj)
      {
         return true;
      }
      if (obj == null)
      {
         return false;
      }
      // The class must match exactly, so an instance of a subclass never equals this one.
      if (getClass() != obj.getClass())
      {
         return false;
      }
      final RangeRestrictionBySelectorAspectImpl other = (RangeRestrictionBySelectorAspectImpl) obj;
      if (!fSelector.equals(other.fSelector))
      {
         return false;
      }
      return true;
      }

}
