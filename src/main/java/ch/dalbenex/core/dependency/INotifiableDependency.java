package ch.dalbenex.core.dependency;

import javax.annotation.CheckForNull;

/**
 * {@link IDependency}s which are notifiable.
 */
public interface INotifiableDependency extends IDependency {

   public static final INotifiableDependency DUMMY = new INotifiableDependency.Stub();
   
   public INotifiableDependency copy ();
   
   /**
    * If the dependency has been already removed, if will not be increased and {@code null} will be returned.</br>
    * This method is necessary for parallel scenarios where other threads dispose the dependency.
    * @return null if the dependency has been already disposed.
    */
   @CheckForNull
   public INotifiableDependency copyIfNotDisposed ();
   
   /**
    * This method will propagate the invalidation to all listeners
    */
   public void invalidate ();
   
   /**
    * This method will propagate the notification to all listeners.
    */
   public void notifyChanged ();
   
   public static class Stub extends IDependency.Stub implements INotifiableDependency {
      
      protected Stub () {
         /* empty */
      }

      @Override
      public String toString () {
         return INotifiableDependency.class.getSimpleName () + ".Dummy";
      }

      @Override
      public INotifiableDependency copy () {
         return this;
      }

      @Override
      public @CheckForNull INotifiableDependency copyIfNotDisposed () {
         return this;
      }

      @Override
      public void invalidate () {
         // nothing to do
      }

      @Override
      public void notifyChanged () {
         // nothing to do
      }
      
   }
}
