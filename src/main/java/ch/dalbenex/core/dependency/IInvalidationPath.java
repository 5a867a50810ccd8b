/*
 * Records the chain of dependencies an invalidation passes through, so that chain can be printed
 * for debugging. Push and pop return a path, so calls can be chained.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.filter.IFilter;

public interface IInvalidationPath {
   
   /**
    * Shared path that tracks nothing: push and pop return this same instance unchanged, and both
    * print methods write nothing. It can be passed wherever no path needs recording.
    */
   public static final IInvalidationPath DUMMY = new DummyInvalidationPath ();
   
   public IInvalidationPath push (IDependency aDependency);
   
   public IInvalidationPath pop ();
   
   public void debugPrint (IReadJobExecutor aGlobalReadJobExecutor, IDebugWriter aPrintWriter);
   
   public void debugPrint (IReadJobExecutor aGlobalReadJobExecutor, IDebugWriter aPrintWriter, IFilter<Object> aKeyFilter);
   
   static class DummyInvalidationPath implements IInvalidationPath {

      @Override
      public IInvalidationPath push (final IDependency aDependency) {
         return this;
      }

      @Override
      public IInvalidationPath pop () {
         return this;
      }

      @Override
      public void debugPrint (final IReadJobExecutor aGlobalReadJobExecutor,
                              final IDebugWriter aPrintWriter) {
      }

      @Override
      public void debugPrint (final IReadJobExecutor aGlobalReadJobExecutor,
                              final IDebugWriter aPrintWriter,
                              final IFilter<Object> aKeyFilter) {
      }
      
   }
   
}
