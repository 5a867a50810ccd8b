/*
 * A meta-level range restriction that forwards each query to the range restriction aspect found on
 * the range resource itself. Each method first looks up that unique aspect. When the range has
 * none, the method returns a neutral answer: an empty or null set, an include-all filter, or
 * false. A null set means unrestricted, which matches the include-all fallback of the filter
 * methods.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.model.aspects.IRangeRestrictionAspect;
import ch.dalbenex.core.select.SelectUniqueResourceAspectImpl;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.set.NodeSet;
import ch.dalbenex.core.set.SingleNodeSet;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

public class RedirectToInstanceRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IMetaRangeRestrictionAspect
{

   @Override
   public INodeSet getExtendedTypes(final IReadJobExecutor readExecutor, final INode range, final INode rangeClass)
   {
      final IRangeRestrictionAspect instanceAspect = getAspect(readExecutor, range);
      if (instanceAspect == null)
      {
         // Without an instance aspect, the range adds no extended types.
         return NodeSet.EMPTY_SET;
      }
      // The instance aspect receives the range's base type, which is its RangeProvider_base or
      // Resource when none is set, and may redefine it. The answer is wrapped as a one-element
      // set. Example: RangeRestrictionBySelectorAspectImpl returns the base relation's object
      // again.
      return new SingleNodeSet(instanceAspect.redefineBaseType(readExecutor, range, getBaseType(readExecutor, range)));
   }

   private static INode getBaseType(final IReadJobExecutor readExecutor, final INode range)
   {
      final INode newBaseType = Select.objectForRelationOrNull(readExecutor, CorePackage.RangeProvider_base, range);
      return ObjectUtil.nullToDefault(newBaseType, CorePackage.Resource);
   }

   @Override
   @NullAllowed
   @CheckForNull
   public INodeSet allowedObjects(final IReadJobExecutor readExecutor, final INode range)
   {
      final IRangeRestrictionAspect instanceAspect = getAspect(readExecutor, range);
      if (instanceAspect == null)
      {
         // Null is returned, not an empty set, so a range without an aspect stays unrestricted
         // instead of allowing nothing.
         return null;
      }
      return instanceAspect.allowedObjects(readExecutor, range);
   }

   @Override
   public IFilter<INode> allowedObjectFilter(final IReadJobExecutor readExecutor, final INode range)
   {
      final IRangeRestrictionAspect instanceAspect = getAspect(readExecutor, range);
      if (instanceAspect == null)
      {
         return Filter.includeAll();
      }
      return instanceAspect.allowedObjectFilter(readExecutor, range);
   }

   @Override
   @NullAllowed
   @CheckForNull
   public INodeSet allowedTypes(final IReadJobExecutor readExecutor, final INode range)
   {
      final IRangeRestrictionAspect instanceAspect = getAspect(readExecutor, range);
      if (instanceAspect == null)
      {
         // As with allowedObjects, null here means every type is allowed.
         return null;
      }
      return instanceAspect.allowedTypes(readExecutor, range);
   }

   @Override
   public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode range)
   {
      final IRangeRestrictionAspect instanceAspect = getAspect(readExecutor, range);
      if (instanceAspect == null)
      {
         return Filter.includeAll();
      }
      return instanceAspect.allowedTypeFilter(readExecutor, range);
   }

   @Override
   public boolean isSubRange(final IReadJobExecutor readExecutor, final INode range, final INode superRange)
   {
      final IRangeRestrictionAspect instanceAspect = getAspect(readExecutor, range);
      if (instanceAspect == null)
      {
         // Without an aspect, no range counts as a sub-range.
         return false;
      }
      return instanceAspect.isSubRange(readExecutor, range, superRange);
   }

   @CheckForNull
   private static IRangeRestrictionAspect getAspect(final IReadJobExecutor readExecutor, final INode range)
   {
      // Looks up the unique IRangeRestrictionAspect on the range resource, or null when none is
      // attached.
      return Select.aspect(readExecutor, SelectUniqueResourceAspectImpl.onResource(range, IRangeRestrictionAspect.class));
   }

}
