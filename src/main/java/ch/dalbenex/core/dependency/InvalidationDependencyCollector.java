/*
 * Gathers dependencies in a dependency set builder, turns them into one dependency on close, and
 * registers a forwarding listener on that dependency. Calls must come in this order: add, then
 * close, then getRemovalHandle once. The handle getRemovalHandle returns then belongs to the
 * caller. cleanup removes the handle itself only if it was never handed out. Not thread safe.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class InvalidationDependencyCollector implements IDependencyCollector {

   /**
    * Forwarding listener registered at close, before the real listener is known. setListener
    * supplies the target later, and both callbacks assert that it has been set.
    */
   private static class SaveInvalidationDependencyListener implements IInvalidationDependencyListener {

      @CheckForNull
      private IInvalidationDependencyListener fListener = null;

      public void setListener (final IInvalidationDependencyListener aListener) {
         fListener = aListener;
      }

      @Override
      public void dependencyChanged () {
         Assert.assertNotNull (fListener);
         fListener.dependencyChanged ();
      }

      @Override
      public void dependencyInvalid (final IInvalidationPath anInvalidationPath) {
         Assert.assertNotNull (fListener);
         fListener.dependencyInvalid (anInvalidationPath);
      }
   }

   private final DependencySet.IBuilder fBuilder = DependencySet
         .build (InvalidationDependencyCollector.class.getSimpleName ());
   private final SaveInvalidationDependencyListener fSaveListener = new SaveInvalidationDependencyListener ();
   @CheckForNull
   private IListenerHandle fRemoveHandle;

   /**
    * Sets the forwarding target, hands the handle to the caller and clears the field. A call
    * before close, a second call, or a call after cleanup finds null and throws
    * IllegalStateException.
    */
   public IListenerHandle getRemovalHandle (final IInvalidationDependencyListener aListener) {
      // check for present handle
      @CheckForNull
      final IListenerHandle removeHandle = fRemoveHandle;
      if (removeHandle == null)
         throw new IllegalStateException (ObjectUtil.getSimpleName (getClass ())
               + " not yet closed, already aquired or cleanedup!");
      // new listener instance
      fSaveListener.setListener (aListener);
      // reset
      fRemoveHandle = null;
      return removeHandle;
   }

   @Override
   public void add (final IDependency aDependency) {
      fBuilder.add (aDependency);
   }

   public boolean isClosed () {
      return fBuilder.isClosed ();
   }

   public void cleanup () {
      fBuilder.cleanup ();
      // Only a handle that was never handed out is removed here; once getRemovalHandle has run,
      // the caller removes it.
      if (fRemoveHandle != null) {
         fRemoveHandle.remove ();
         fRemoveHandle = null;
      }
   }

   @Override
   public void close (final IDependencyFactory aDependencyFactory) {
      final IDependency dependency = fBuilder.closeAndAcquireDependency (aDependencyFactory);
      // The forwarding listener is registered now, but its real target is set only later, in
      // getRemovalHandle.
      fRemoveHandle = DependencyListenerHandle.create (dependency, fSaveListener);
   }
}
