/*
 * Supplies a type filter that rejects every type Select.isSubclass reports as a subclass of
 * CorePackage.Literal and lets other types through. The rest of the range restriction comes from
 * AbstractTypeBasedRangeRestrictionAspect.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.selector.AbstractTypeBasedRangeRestrictionAspect;
import ch.dalbenex.util.filter.IFilter;

public class UseRelationRangeRestrictionAspect extends AbstractTypeBasedRangeRestrictionAspect {

   @Override
   public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode subject, final INode predicate) {
      return new IFilter<INode>() {

         @Override
         public boolean include(final INode element) {
            return !Select.isSubclass(readExecutor, element, CorePackage.Literal);
         }
      };
   }

}
