/*
 * Range restriction for ranges that are classes. Objects are allowed when they are instances of
 * the range class, and types are allowed when they are among its selected subclasses. One range is
 * a sub-range of another when its class is a subclass of the other's. Subclass and type sets come
 * from the read executor, running SelectSubclasses and SelectTypes.
 */
package ch.dalbenex.core.model.aspects.impl;

import ch.dalbenex.core.CorePackage;
import ch.dalbenex.core.INode;
import ch.dalbenex.core.aspect.NullAllowed;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.model.aspects.IMetaRangeRestrictionAspect;
import ch.dalbenex.core.select.SelectSubclasses;
import ch.dalbenex.core.select.SelectTypes;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

import javax.annotation.CheckForNull;

/**
 * Range restriction for a class range: allows instances of the range class.
 */
public class ClassRangeRestrictionAspect extends AbstractStatelessAspectImpl implements IMetaRangeRestrictionAspect {

   @Override
   public INodeSet getExtendedTypes(final IReadJobExecutor readExecutor, final INode range, final INode rangeClass) {
      // Returns only the direct Class_extends targets of the range; rangeClass is not used.
      return Select.objectsForRelation(readExecutor, CorePackage.Class_extends, range).toNodeSet();
   }

   @Override
   public INodeSet allowedObjects(final IReadJobExecutor readExecutor, final INode rangeInstance) {
      return Select.instances(readExecutor, rangeInstance);
   }

   @Override
   public IFilter<INode> allowedObjectFilter(final IReadJobExecutor readJobExecutor, final INode rangeInstance) {
      // Each include call runs SelectTypes for the element and checks whether rangeInstance is
      // among them, so the types are computed per element.
      return new IFilter<INode>() {

         @Override
         public boolean include(final INode element) {
            INodeSet types = readJobExecutor.execute(new SelectTypes(element));

            return types.contains(rangeInstance);
         }

      };
   }

   @Override
   public IFilter<INode> allowedTypeFilter(final IReadJobExecutor readExecutor, final INode rangeInstance) {
      // Filter by the subclasses of the range class.
      final INodeSet subclasses = readExecutor.execute(new SelectSubclasses(rangeInstance));

      return Filter.byCollectionFilter(subclasses);
   }

   @NullAllowed
   @CheckForNull
   @Override
   public INodeSet allowedTypes(final IReadJobExecutor readExecutor, final INode rangeInstance) {
      // Returns the same subclass selection that allowedTypeFilter filters by; the annotations
      // allow a null result.
      return readExecutor.execute(new SelectSubclasses(rangeInstance));
   }

   @Override
   public boolean isSubRange(final IReadJobExecutor readExecutor, final INode range, final INode superRange) {
      // Ranges are compared as classes: a range is a sub-range when its class is a subclass of
      // superRange.
      return Select.isSubclass(readExecutor, range, superRange);
   }

}
