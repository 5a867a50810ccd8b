/*
 * Keeps a stack of the dependencies an invalidation is currently passing through, and prints them
 * for debugging. A dependency is pushed before its listeners are notified and popped afterwards,
 * so the stack mirrors the current nesting of invalidations.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.collection.Stack;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.filter.IFilter;

public class InvalidationPath implements IInvalidationPath {
   
   private final Stack<IDependency> fPath = new Stack<> ();

   @Override
   public IInvalidationPath push (final IDependency aDependency) {
      fPath.push (aDependency);
      return this;
   }

   @Override
   public IInvalidationPath pop () {
      fPath.pop ();
      return this;
   }

   @Override
   public void debugPrint (final IReadJobExecutor aGlobalReadJobExecutor, final IDebugWriter aPrintWriter) {
      debugPrint (aGlobalReadJobExecutor, aPrintWriter, Filter.includeAll ());
   }

   @Override
   public void debugPrint (final IReadJobExecutor aGlobalReadJobExecutor, final IDebugWriter aPrintWriter,
                           final IFilter<Object> aKeyFilter) {
      // Walks an unmodifiable list view of the stack and lets each dependency print itself with
      // the same key filter.
      for (final IDependency dependency : fPath.asUnmodifiableList ()) {
         dependency.debugPrint (aGlobalReadJobExecutor, aPrintWriter, aKeyFilter);
      }
   }

   @Override
   public int hashCode () {
      final int prime = 31;
      // The class is mixed into the hash, which matches equals: equals accepts only the exact same
      // class with an equal stack.
      int result = getClass ().hashCode ();
      result = prime * result + fPath.hashCode ();
      return result;
   }

   @Override
   public boolean equals (final Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass () != obj.getClass ())
         return false;
      final InvalidationPath other = (InvalidationPath) obj;
      if (!fPath.equals (other.fPath))
         return false;
      return true;
   }

   @Override
   public String toString () {
      return "InvalidationPath [fPath=" + fPath + "]";
   }

}
