/*
 * Wraps another dependency and listens to it. On a change, the handler gets a Runnable; when the
 * handler runs it, notifyChanged is called on this wrapper. On an invalidation, the handler is
 * told first, and then this wrapper is invalidated along the same path. The listener is attached
 * in initListeners. It is detached, and the wrapped dependency disposed, in internalDispose.
 * Equality depends on the concrete class, the wrapped dependency and the handler.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.filter.IFilter;

/**
 * Dependency wrapping another dependency; change and invalidation notifications are routed through an
 * {@link INotificationHandler}.
 */
public abstract class NotificationHandlerDependency extends RefCountedDependency {

   private final IDependency fDependency;
   private final IContextDependencyListener fListener;
   private final INotificationHandler fHandler;

   /**
    * Running this calls notifyChanged on the enclosing wrapper. Its constructor is private, so
    * only the listener below creates instances.
    */
   public final class DependencyChanged implements Runnable {

      private DependencyChanged () {
         /* empty */
      }

      @Override
      public void run () {
         notifyChanged ();
      }
   }

   public interface INotificationHandler {

      public void handleNotify (Runnable aDependencyChanged);

      public void handleInvalid ();
   }

   protected NotificationHandlerDependency (final IDependency aDependency, final INotificationHandler aHandler) {
      fDependency = aDependency;
      fHandler = aHandler;
      // One listener instance per wrapper, so internalDispose removes exactly the object that
      // initListeners added.
      fListener = new IContextDependencyListener () {

         @Override
         public void dependencyChanged () {
            fHandler.handleNotify (new DependencyChanged ());
         }

         @Override
         public void dependencyInvalid (final IInvalidationPath aInvalidationPAth) {
            // The handler is told before this wrapper invalidates itself. The incoming path is
            // passed on, so the wrapper gets pushed onto the same chain.
            fHandler.handleInvalid ();
            invalidateDependency (aInvalidationPAth);
         }
      };
   }

   @Override
   protected void initListeners () {
      super.initListeners ();
      fDependency.addDependencyListener (fListener);
   }

   @Override
   protected void internalDispose () {
      fDependency.removeDependencyListener (fListener);
      // The listener is removed before the wrapped dependency is disposed.
      fDependency.dispose ();
   }

   public IDependency getDependency () {
      return fDependency;
   }

   @Override
   public String toString () {
      return (this.getClass ().getName () + "[" + fDependency + "]");
   }

   @Override
   public void debugPrint (final IReadJobExecutor aGlobalReadJobExecutor, final IDebugWriter aPrintWriter,
                           final IFilter<Object> aKeyFilter) {
      fDependency.debugPrint (aGlobalReadJobExecutor, aPrintWriter, aKeyFilter);
   }

   @Override
   public int hashCode () {
      final int prime = 31;
      int result = this.getClass ().hashCode ();
      result = prime * result + fDependency.hashCode ();
      result = prime * result + fHandler.hashCode ();
      return result;
   }

   @Override
   public boolean equals (final Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (this.getClass () != obj.getClass ())
         return false;
      final NotificationHandlerDependency other = (NotificationHandlerDependency) obj;
      if (!fDependency.equals (other.fDependency))
         return false;
      if (!fHandler.equals (other.fHandler))
         return false;
      return true;
   }

}
