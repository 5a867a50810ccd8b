/*
 * Reference-counted dependency that is itself the hash set of its listeners. The count starts at
 * 1. copy and copyIfNotDisposed add a reference, dispose removes one, and a count of zero or below
 * means disposed. When dispose brings the count to zero, the dependency is invalidated and
 * internalDispose runs. notifyChanged instead sets the count straight to -1, tells the listeners
 * of the change and runs internalDispose. A separate flag goes from valid to invalid only once; on
 * that switch, invalidateDependency unregisters the dependency and tells each listener along the
 * invalidation path. Both counters change by compare-and-set, and the listener set is guarded by
 * this object's monitor.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.util.IDebugWriter;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.filter.Filter;
import ch.dalbenex.util.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import javax.annotation.CheckForNull;

/**
 * Reference counted {@link INotifiableDependency}; the instance itself holds its listeners.
 */
public abstract class RefCountedDependency extends LinearHashSet<IContextDependencyListener> implements INotifiableDependency {

   /**
    * Field updaters let the two volatile int fields below be changed by compare-and-set.
    */
   private static final AtomicIntegerFieldUpdater<RefCountedDependency> REF_COUNT_UPDATER = AtomicIntegerFieldUpdater
         .newUpdater (RefCountedDependency.class, "fRefCount");

   private static final AtomicIntegerFieldUpdater<RefCountedDependency> INVALIDATION_STATE_UPDATER = AtomicIntegerFieldUpdater
         .newUpdater (RefCountedDependency.class, "fInvalidationState");
   
   private volatile int fRefCount;
   /**
    * 1 while valid, 0 once invalidated. After construction, only trySetInvalid changes it.
    */
   private volatile int fInvalidationState;
   
   public RefCountedDependency () {
      REF_COUNT_UPDATER.set (this, 1);
      INVALIDATION_STATE_UPDATER.set (this, 1);
   }

   /**
    * The instance is its own listener set; this accessor just makes that explicit at call sites.
    */
   private final LinearHashSet<IContextDependencyListener> getListeners () {
      return this;
   }

   protected void initListeners () {
   }

   /**
    * @return the decremented reference count, or a value below zero if already disposed
    */
   private int tryDecrement () {
      // Example: count 2 gives 1, and count 1 gives 0. Count 0 gives -1, and count -1 (set by
      // notifyChanged) gives -2; in both of these cases the field is left unchanged. The loop
      // retries if the count changed between the read and the compare-and-set.
      while (true) {
         final int refCount = REF_COUNT_UPDATER.get (this);
         if (refCount <= 0) {
            // this instance has already been disposed
            return refCount - 1;
         }
         final int newValue = refCount - 1;
         if (REF_COUNT_UPDATER.compareAndSet (this, refCount, newValue)) {
            return newValue;
         }
      }
   }
   
   /**
    * @return the incremented reference count, or -1 if already disposed
    */
   private int tryIncrement () {
      // A disposed instance is never revived: a count of zero or below is left as it is, and -1 is
      // returned.
      while (true) {
         final int refCount = REF_COUNT_UPDATER.get (this);
         if (refCount <= 0) {
            // this instance has already been disposed
            return -1;
         }
         final int newValue = refCount + 1;
         if (REF_COUNT_UPDATER.compareAndSet (this, refCount, newValue)) {
            return newValue;
         }
      }
   }

   @Override
   public INotifiableDependency copy () {
      // Returns this same object with one more reference, not a new instance. Each successful copy
      // needs its own matching dispose.
      if (tryIncrement () < 0) {
         throw new IllegalStateException (this + " has already been disposed!");
      }
      return this;
   }
   
   @Override
   public @CheckForNull INotifiableDependency copyIfNotDisposed () {
      if (tryIncrement () < 0) {
         return null;
      }
      return this;
   }
   
   /**
    * Passes the caller's reference on to the builder. If add returns false, that reference is
    * released right here.
    */
   @Override
   public void addTo (final ICollectionBuilder<IDependency, ?> aDependencySetBuilder) {
      if (isDisposed ()) {
         throw new IllegalStateException (this + " has already been disposed!");
      }
      if (! aDependencySetBuilder.add (this)) {
         dispose ();
      }
   }
   
   @Override
   public void addCopyTo (final ICollectionBuilder<IDependency, ?> aDependencySetBuilder) {
      if (isDisposed ()) {
         throw new IllegalStateException (this + " has already been disposed!");
      }
      // A new reference is added only when the builder took this instance, so the caller keeps its
      // own reference either way.
      if (aDependencySetBuilder.add (this)) {
         copy ();
      }
   }

   @Override
   public final void dispose () {
      uncheckedDispose ();
   }
   
   void uncheckedDispose () {
      // When count 1 becomes 0, the instance is invalidated and then internalDispose runs. A count
      // already at 0 gives -1 and throws. After notifyChanged the count is -1, tryDecrement yields
      // -2, no case matches, and nothing happens.
      switch (tryDecrement ()) {
      case -1:
         throw new IllegalStateException (this  + " has already been disposed!");
      case  0:
         // ok
         invalidate ();
         internalDispose ();
         break;
      }
   }
   
   protected void internalDispose () {
      // nothing to do
   }
   
   @Override
   public synchronized void addDependencyListener (final IContextDependencyListener aListener) {
      if (isDisposed ()) {
         throw new IllegalStateException (this + " has already been disposed!");
      }
      @CheckForNull
      final IContextDependencyListener old = getListeners ().getContainedOrNull (aListener);
      if ((old != null) && (old != aListener)) {
    	  Assert.fail ("there is already another listener instance with the same hashCode/equals");
      }
      getListeners ().add (aListener);
   }
   
   @Override
   public synchronized void removeDependencyListener (final IContextDependencyListener aListener) {
      // Removing a listener from a disposed instance does nothing, so callers need not check the
      // state first.
      if (isDisposed ()) {
         // fine - this instance has been disposed
         return;
      }
      @CheckForNull
      final IContextDependencyListener old = getListeners ().getContainedOrNull (aListener);
      if ((old != null) && (old != aListener)) {
    	  Assert.fail ("there is already another listener instance with the same hashCode/equals");
      }
      getListeners ().remove (aListener);
   }
   
   @Override
   public synchronized void removeDependencyListenerIfPresent (final IContextDependencyListener aListener) {
      if (isDisposed ()) {
         // fine - this instance has been disposed
         return;
      }
      //no checks as for {@link #removeDependencyListener()}
      getListeners ().remove (aListener);
   }
   
   /**
    * @return true if the reference count was positive and has been set to disposed
    */
   private boolean trySetDisposed () {
      // Moves any positive count straight to -1, however many references remain. Later dispose
      // calls on those references then do nothing, and copy throws.
      while (true) {
         final int refCount = REF_COUNT_UPDATER.get (this);
         if (refCount <= 0) {
            return false;
         }
         if (REF_COUNT_UPDATER.compareAndSet (this, refCount, -1)) {
            return true;
         }
      }
   }
   
   /**
    * @return true if this call switched the state from valid to invalid
    */
   private boolean trySetInvalid () {
      return INVALIDATION_STATE_UPDATER.compareAndSet (this, 1, 0);
   }

   @Override
   public void invalidate () {
      // A real path is built only in debug mode; otherwise the shared path, which records nothing,
      // is passed.
      invalidateDependency (Logger.instance ().inDebugMode () ? new InvalidationPath () : IInvalidationPath.DUMMY);
   }
   
   @Override
   public void notifyChanged () {
   	// A change may be reported only after the dependency has been invalidated.
   	if (INVALIDATION_STATE_UPDATER.get (this) != 0) {
   		throw Assert.fail ("notifyChanged without invalidate");
   	}
      // Only the call that moves the count from positive to -1 notifies the listeners and
      // disposes. Later calls, and calls that lose the race, return here.
      if (!trySetDisposed ()) {
         return;
      }
      notifyDependencyListeners ();
      internalDispose ();
   }

   /**
    * Listeners run on a snapshot taken under the monitor, so the set can change while notification
    * is in progress.
    */
   private synchronized List<IContextDependencyListener> getCopy () {
      return CollectionUtil.asList (getListeners ());
   }

   private void notifyDependencyListeners () {
      for (final IContextDependencyListener listener : getCopy ()) {
         listener.dependencyChanged ();
      }
   }

   protected void invalidateDependency (final IInvalidationPath anInvalidationPath) {
      // Only the first invalidation goes further. A listener chain that leads back to this
      // instance stops here.
      if (! trySetInvalid ()) {
         return;
      }
      unregister ();
      // This instance stays on the path while its listeners run, and is popped in finally even if
      // a listener throws.
      anInvalidationPath.push (this);
      try {
         for (final IContextDependencyListener listener : getCopy ()) {
            listener.dependencyInvalid (anInvalidationPath);
         }
      } finally {
         anInvalidationPath.pop ();
      }
   }

   protected abstract void unregister ();

   @Override
   public final boolean isDisposed () {
      // True at count 0, after the last dispose, and at -1, after notifyChanged.
      return getRefCount () <= 0;
   }
   
   public final int getRefCount () {
      return REF_COUNT_UPDATER.get (this);
   }
   
   @Override
   public void debugPrintNested (final IReadJobExecutor aGlobalReadJobExecutor,
                                 final IDebugWriter aPrintWriter) {
      debugPrint (aGlobalReadJobExecutor,
                  aPrintWriter, 
                  Filter.<Object> includeAll ());
   }
   
   /**
    * Declared abstract so each concrete dependency defines the equality that listener and
    * dependency sets rely on.
    */
   @Override
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("USM")
   public abstract boolean equals (Object aObject);
   
   @Override
   @edu.umd.cs.findbugs.annotations.SuppressWarnings("USM")
   public abstract int hashCode ();
   
   @Override
   public abstract String toString ();
}
