/*
 * Routes resource pool notifications to per-scope and global listeners, and keeps a map from each
 * scope to the scopes that depend on it. handle passes each notification to NotificationVisitor.
 * Scope and edit-context notifications reach the listeners of the dependent scopes, pool-wide ones
 * take the global path, and scope creation, disposal and dependency changes update the map before
 * notifying. A transaction context is held from NotifyTransactionBegin to its success or failure,
 * and each listener is wrapped so that one added mid-transaction first gets a synthetic begin;
 * cached per-context listener lists are cleared whenever the map or registrations change.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.notification.EditContextNotification;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.IResourcePoolNotificationVisitor;
import ch.dalbenex.core.notification.NotifyAsyncUpdateBegin;
import ch.dalbenex.core.notification.NotifyAsyncUpdateEnd;
import ch.dalbenex.core.notification.NotifyChange;
import ch.dalbenex.core.notification.NotifyClassesChanged;
import ch.dalbenex.core.notification.NotifyClasspathChanged;
import ch.dalbenex.core.notification.NotifyCleared;
import ch.dalbenex.core.notification.NotifyDependenciesChanged;
import ch.dalbenex.core.notification.NotifyDiscarded;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.notification.NotifySaveFailed;
import ch.dalbenex.core.notification.NotifySaveRequested;
import ch.dalbenex.core.notification.NotifySaveSucceeded;
import ch.dalbenex.core.notification.NotifyScopeCreated;
import ch.dalbenex.core.notification.NotifyScopeDisposed;
import ch.dalbenex.core.notification.NotifyStructureChange;
import ch.dalbenex.core.notification.NotifyTransactionBegin;
import ch.dalbenex.core.notification.NotifyTransactionFailed;
import ch.dalbenex.core.notification.NotifyTransactionSucceeded;
import ch.dalbenex.core.notification.ResourceScopeNotification;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.session.GlobalSessionContext;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.session.ISessionContextVisitor;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.AssertionFailure;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.cache.Cache;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.CopyOnWriteMultiMapUnOrdered;
import ch.dalbenex.util.collection.ICollectionBuilder;
import ch.dalbenex.util.collection.immutable.IImmutableOrderedSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.collection.immutable.ImmutableCollections;
import ch.dalbenex.util.collection.persistent.IPersistentUnOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;
import ch.dalbenex.util.listener.ListenerMap;

import java.util.ArrayList;

import javax.annotation.CheckForNull;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public class ScopeNotificationDispatcher implements IScopeNotificationObservable,
      INotificationListener<IResourcePoolNotification> {

   /**
    * Picks the route for each notification type: dispatchToScopes for notifications about one
    * scope or edit context, dispatchGlobal for pool-wide ones, and the structural methods for
    * scope creation, disposal and dependency changes. Transaction notifications also set or clear
    * the transaction fields.
    */
   private class NotificationVisitor implements IResourcePoolNotificationVisitor<NoResult> {

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyChange notifyChange) {
         // The dispatchToScopes overload is chosen at compile time from the notification's
         // declared type: a ResourceScopeNotification targets its own scope, and an
         // EditContextNotification targets the session context of its edit context.
         return dispatchToScopes(notifyChange);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyCleared notifyCleared) {
         return dispatchToScopes(notifyCleared);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyDiscarded notifyDiscarded) {
         return dispatchToScopes(notifyDiscarded);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifySaveRequested notifySaveRequested) {
         return dispatchToScopes(notifySaveRequested);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifySaveSucceeded notifySaveSucceeded) {
         return dispatchToScopes(notifySaveSucceeded);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifySaveFailed notifySaveFailed) {
         return dispatchToScopes(notifySaveFailed);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyStructureChange notifyStructureChange) {
         return dispatchGlobal(notifyStructureChange);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyTransactionBegin notifyTransactionBegin) {
         // Recorded so EnsureNotifyTransactionBegin can replay a begin to listeners added while
         // the transaction runs, and so the structural visits can check that no transaction is
         // open.
         fCurrentTransactionContext = notifyTransactionBegin.getTransactionContext();
         // The Error is never thrown; it captures the stack where the transaction started and
         // becomes the cause of the failure reported by assertTransactionContextNull.
         fCurrentTransactionContextSet = new Error("set");
         fLastPostNotificationPool = notifyTransactionBegin.getPostModificationPool();
         return dispatchGlobal(notifyTransactionBegin);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyTransactionSucceeded notifyTransactionEnd) {
         // Dispatch runs before the fields are cleared, so a listener added during the transaction
         // still gets a synthetic begin ahead of this end instead of having the end dropped by its
         // wrapper.
         NoResult result = dispatchGlobal(notifyTransactionEnd);
         fCurrentTransactionContext = null;
         fCurrentTransactionContextSet = null;
         fLastPostNotificationPool = null;
         return result;
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyTransactionFailed notifyTransactionFailed) {
         NoResult result = dispatchGlobal(notifyTransactionFailed);
         fCurrentTransactionContext = null;
         fCurrentTransactionContextSet = null;
         fLastPostNotificationPool = null;
         return result;
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyClassesChanged notifyClassChanged) {
         return dispatchToScopes(notifyClassChanged);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyClasspathChanged notifyClasspathChanged) {
         return dispatchToScopes(notifyClasspathChanged);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyScopeCreated notifyScopeCreated) {
         // Scope structure may only change outside a transaction; a violation is reported with the
         // stack trace from where the transaction began.
         assertTransactionContextNull("unexpected scope creation during transaction");
         return addScope(notifyScopeCreated);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyDependenciesChanged notifyDependenciesChanged) {
         assertTransactionContextNull("unexpected dependency change during transaction");
         return updateScopeDependencies(notifyDependenciesChanged);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyScopeDisposed notifyScopeDisposed) {
         assertTransactionContextNull("unexpected scope disposal during transaction");
         return removeScope(notifyScopeDisposed);
      }

      /**
       * Returns quietly when no transaction is open; otherwise it reports the message with the
       * recorded begin stack as the cause.
       */
      private void assertTransactionContextNull(String message) {
         if (fCurrentTransactionContext == null) {
            return;
         }
         Assert.fail(new AssertionFailure(message, fCurrentTransactionContextSet));
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyIndexChanged<?> notifyIndexChanged) {
         return dispatchGlobal(notifyIndexChanged);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyAsyncUpdateBegin notifyAsyncUpdateBegin) {
         return dispatchGlobal(notifyAsyncUpdateBegin);
      }

      //----------------------------------------------------------------------------

      @Override
      public NoResult visit(NotifyAsyncUpdateEnd notifyAsyncUpdateEnd) {
         return dispatchGlobal(notifyAsyncUpdateEnd);
      }
   }

   //----------------------------------------------------------------------------

   /**
    * Forwards notifications to a listener. If a transaction is in progress when the first notification arrives,
    * a {@link NotifyTransactionBegin} notification is inserted before it.
    */
   private class EnsureNotifyTransactionBegin implements INotificationListener<IResourcePoolNotification> {

      /**
       * The wrapped listener itself; once the first notification has been handled, every later
       * notification goes straight to it.
       */
      private final INotificationListener<IResourcePoolNotification> fDirectListener;

      //----------------------------------------------------------------------------

      private INotificationListener<IResourcePoolNotification> fListener;

      //----------------------------------------------------------------------------

      public EnsureNotifyTransactionBegin(INotificationListener<IResourcePoolNotification> listener,
            @CheckForNull IResourceScope scope) {
         fDirectListener = listener;
         // One-shot handler for the first notification only. The finally block swaps fListener to
         // fDirectListener whether or not anything was forwarded, and even if the listener threw.
         fListener = new INotificationListener<IResourcePoolNotification>() {

            @Override
            public void handle(IResourcePoolNotification notification) {
               try {
                  // A transaction is open and this listener has not seen its begin. A global
                  // listener (scope null), or a scope that the transaction's session context
                  // covers per isDependent, gets a synthetic begin followed by the notification;
                  // otherwise neither is forwarded.
                  if (fCurrentTransactionContext != null && fLastPostNotificationPool != null &&
                     !(notification instanceof NotifyTransactionBegin)) {
                     if (scope == null || isDependent(fCurrentTransactionContext.getEditContext()
                           .getSessionContext(), scope)) {
                        // The last recorded post-modification pool serves as both the pre and the
                        // post pool, since this listener saw none of the earlier changes.
                        fDirectListener.handle(new NotifyTransactionBegin(fLastPostNotificationPool,
                              fLastPostNotificationPool, fCurrentTransactionContext));
                        fDirectListener.handle(notification);
                     }
                  } else if (!(notification instanceof NotifyTransactionSucceeded) &&
                     !(notification instanceof NotifyTransactionFailed)) {
                     fDirectListener.handle(notification);
                  }
               } finally {
                  fListener = fDirectListener;
               }
            }
         };
      }

      //----------------------------------------------------------------------------

      @Override
      public void handle(IResourcePoolNotification notification) {
         fListener.handle(notification);
      }
   }

   //----------------------------------------------------------------------------

   private final CopyOnWriteMultiMapUnOrdered<IResourceScope, IResourceScope> fDependencyMap = new CopyOnWriteMultiMapUnOrdered<IResourceScope, IResourceScope>();

   //----------------------------------------------------------------------------

   private final ListenerList<IResourceScopeListener> fResourceScopeListeners = new ListenerList<IResourceScopeListener>();

   /**
    * Listeners registered on the global session context. notify delivers to them after the scope
    * listeners, and they also receive the synthetic structure changes.
    */
   private final ListenerList<INotificationListener<IResourcePoolNotification>> fGlobalNotificationListeners = new ListenerList<INotificationListener<IResourcePoolNotification>>();

   /**
    * Listeners keyed by the scope they registered on. A notification about scope X reaches the
    * listeners of every scope stored under X in fDependencyMap, that is, every scope depending on
    * X.
    */
   private final ListenerMap<IResourceScope, INotificationListener<IResourcePoolNotification>> fScopeNotificationListeners = new ListenerMap<IResourceScope, INotificationListener<IResourcePoolNotification>>();

   //----------------------------------------------------------------------------

   private final IResourcePoolNotificationVisitor<NoResult> fNotificationVisitor = new NotificationVisitor();

   //----------------------------------------------------------------------------

   @CheckForNull
   private IImmutableResourcePool fLastPostNotificationPool;

   /**
    * Non-null only between a transaction begin and its end, or from construction when a context is
    * passed in.
    */
   @CheckForNull
   private TransactionContext fCurrentTransactionContext;
   @CheckForNull
   private Error fCurrentTransactionContextSet;

   //----------------------------------------------------------------------------

   private final Cache<ISessionContext, //
         Iterable<Iterable<INotificationListener<IResourcePoolNotification>>>> fScopeNotificationListenerListCache;

   @Deprecated
   public ScopeNotificationDispatcher() {
      this(PersistentResourcePool.EMPTY, null);
   }

   /**
    * With a transaction context, the dispatcher starts mid-transaction: the stack is recorded and
    * initialPool becomes the pool replayed to new listeners. Without one, both fields stay null.
    */
   public ScopeNotificationDispatcher(IImmutableResourcePool initialPool,
         @CheckForNull TransactionContext currentTransactionContext) {
      fCurrentTransactionContext = currentTransactionContext;
      if (fCurrentTransactionContext != null) {
         fCurrentTransactionContextSet = new Error("set");
      }
      fLastPostNotificationPool = currentTransactionContext == null ? null : initialPool;

      // Maps a session context to the listener lists of the scopes it reaches. The lists are built
      // on lookup and discarded whenever dependencies or scope listener registrations change.
      fScopeNotificationListenerListCache = new Cache<ISessionContext, //
            Iterable<Iterable<INotificationListener<IResourcePoolNotification>>>>() {

         private final ISessionContextVisitor<Iterable<IResourceScope>> fDependencyVisitor = new ISessionContextVisitor<Iterable<IResourceScope>>() {

            @Override
            public Iterable<IResourceScope> visit(GlobalSessionContext globalSessionContext) {
               // The global context reaches every scope present as a key, that is, every scope
               // that some scope depends on.
               return fDependencyMap.keySet();
            }

            @Override
            public Iterable<IResourceScope> visit(ScopeSessionContext scopeSessionContext) {
               // A scope context reaches the scopes that depend on its scope, so their listeners
               // hear about changes to it.
               return fDependencyMap.get(scopeSessionContext.getScope());
            }
         };

         @Override
         protected Iterable<Iterable<INotificationListener<IResourcePoolNotification>>> uncachedGet(
               ISessionContext context) {
            ArrayList<Iterable<INotificationListener<IResourcePoolNotification>>> listenerLists = new ArrayList<Iterable<INotificationListener<IResourcePoolNotification>>>();
            for (IResourceScope scope : getDependencies(context)) {
               listenerLists.add(fScopeNotificationListeners.getListeners(scope));
            }
            // The list stays in the cache, so spare capacity is dropped.
            listenerLists.trimToSize();
            return listenerLists;
         }

         private Iterable<IResourceScope> getDependencies(ISessionContext context) {
            return context.accept(fDependencyVisitor);
         }
      };

      // Builds the dependency map from the starting pool; insertDependencies asserts that each
      // scope has at least one dependency.
      for (IResourceScope scope : initialPool.getAllScopes()) {
         insertDependencies(scope, initialPool.getDependencies(scope));
      }
   }

   //----------------------------------------------------------------------------

   public Iterable<IResourceScope> getDependentScopes(IResourceScope scope) {
      // Returns the scopes recorded as depending on scope (the values stored under it), not the
      // scopes it depends on.
      return fDependencyMap.get(scope);
   }

   /**
    * Returns the elements of set that are not contained in elements, as an unordered set.
    */
   private static IImmutableUnOrderedSet<IResourceScope> removeAll(IImmutableOrderedSet<IResourceScope> set,
         IImmutableOrderedSet<IResourceScope> elements) {
      // Example: set {A, B, C} and elements {B} give {A, C}; the order of set is not kept.
      ICollectionBuilder<IResourceScope, ? extends IPersistentUnOrderedSet<IResourceScope>> builder = PersistentCollections
            .buildUnOrderedSet();
      for (IResourceScope scope : set) {
         if (!elements.contains(scope)) {
            builder.add(scope);
         }
      }
      return builder.createCollection();
   }

   //----------------------------------------------------------------------------

   public NoResult dispatchGlobal(IResourcePoolNotification notification) {
      // Uses the global context, so the notification reaches the listeners of every key scope and
      // then the global listeners.
      notify(notification, GlobalSessionContext.DEFAULT, true);
      return NoResult.NO_RESULT;
   }

   //----------------------------------------------------------------------------

   private NoResult dispatchToScopes(ResourceScopeNotification resourceScopeNotification) {
      notify(resourceScopeNotification, new ScopeSessionContext(resourceScopeNotification.getResourceScope()), true);
      return NoResult.NO_RESULT;
   }

   //----------------------------------------------------------------------------

   private NoResult dispatchToScopes(EditContextNotification editScopeNotification) {
      // The edit context's session context sets the reach: a global context reaches all key
      // scopes, and a scope context reaches the dependents of that scope.
      notify(editScopeNotification, editScopeNotification.getEditContext().getSessionContext(), true);
      return NoResult.NO_RESULT;
   }

   //----------------------------------------------------------------------------

   private NoResult addScope(NotifyScopeCreated notifyScopeCreated) {
      IResourceScope scope = notifyScopeCreated.getResourceScope();
      // The scope must not be known yet; exists looks for its self-pair in the map.
      Assert.assertFalse("Scope already present!", exists(scope));
      // Dependencies come from the post-modification pool, the state that contains the new scope.
      insertDependencies(scope, notifyScopeCreated.getPostModificationPool().getDependencies(scope));

      // Sent directly to listeners registered on the new scope, not through the cache, so the
      // listeners of other dependent scopes do not get the creation notification.
      saveDispatch(notifyScopeCreated, fScopeNotificationListeners.getListeners(scope));

      // synthetically generate structure change
      saveDispatch(
            new NotifyStructureChange(notifyScopeCreated.getPreModificationPool(), notifyScopeCreated
                  .getPostModificationPool(), ImmutableCollections.asUnOrderedSet(scope), emptyScopes()),
            fGlobalNotificationListeners);

      // Scope listeners are told last, after the map and the notification listeners are up to
      // date.
      notifyScopeAdded(scope);
      return NoResult.NO_RESULT;
   }

   /**
    * The map is keyed by dependency, with dependent scopes as values: scope S with dependencies
    * {A, S} adds the pairs A→S and S→S.
    */
   private void insertDependencies(IResourceScope scope, IImmutableOrderedSet<IResourceScope> dependencies) {
      // An empty dependency set is reported through Assert; such a scope would get no entry in the
      // map.
      Assert.assertFalse("expected at least one dependency", dependencies.isEmpty());
      for (IResourceScope newDependency : dependencies) {
         fDependencyMap.put(newDependency, scope);
      }
      // Cached listener lists were built from the old map, so they are dropped and rebuilt on the
      // next lookup.
      fScopeNotificationListenerListCache.clear();
   }

   private void notifyScopeAdded(IResourceScope scope) {
      for (IResourceScopeListener listener : fResourceScopeListeners) {
         try {
            listener.scopeAdded(scope);
         } catch (Throwable t) {
            Assert.logError(t);
         }
      }
   }

   //----------------------------------------------------------------------------

   private NoResult removeScope(NotifyScopeDisposed notifyScopeDisposed) {
      IResourceScope scope = notifyScopeDisposed.getResourceScope();
      Assert.assertTrue("Scope not found!", exists(scope));
      // The disposal goes out while the scope is still in the map, and only to listeners
      // registered on the scope itself.
      saveDispatch(notifyScopeDisposed, fScopeNotificationListeners.getListeners(scope));

      // synthetically generate structure change
      saveDispatch(
            new NotifyStructureChange(notifyScopeDisposed.getPreModificationPool(), notifyScopeDisposed
                  .getPostModificationPool(), emptyScopes(), ImmutableCollections.asUnOrderedSet(scope)),
            fGlobalNotificationListeners);

      // Dependencies are read from the pre-modification pool, the state in which the scope was
      // still present.
      for (IResourceScope oldDependency : notifyScopeDisposed.getPreModificationPool().getDependencies(scope)) {
         fDependencyMap.remove(oldDependency, scope);
      }
      // Drops cached lists that were built while the disposed scope was still in the map.
      fScopeNotificationListenerListCache.clear();
      notifyScopeRemoved(scope);
      return NoResult.NO_RESULT;
   }

   private void notifyScopeRemoved(IResourceScope scope) {
      for (IResourceScopeListener listener : fResourceScopeListeners) {
         try {
            listener.scopeRemoved(scope);
         } catch (Throwable t) {
            Assert.logError(t);
         }
      }
   }

   //----------------------------------------------------------------------------

   private NoResult updateScopeDependencies(NotifyDependenciesChanged notification) {
      IImmutableResourcePool oldPool = notification.getPreModificationPool();
      IImmutableResourcePool newPool = notification.getPostModificationPool();

      IResourceScope scope = notification.getResourceScope();
      Assert.assertTrue("Scope not found!", exists(scope));

      IImmutableOrderedSet<IResourceScope> oldDependencies = oldPool.getDependencies(scope);
      IImmutableOrderedSet<IResourceScope> newDependencies = newPool.getDependencies(scope);

      // update dependency map
      for (IResourceScope oldDependency : oldDependencies) {
         // Example: old {A, S} and new {B, S} remove the pair A→S, add B→S and keep S→S, so the
         // scope still exists.
         if (!newDependencies.contains(oldDependency)) {
            fDependencyMap.remove(oldDependency, scope);
         }
      }
      for (IResourceScope newDependency : newDependencies) {
         if (!oldDependencies.contains(newDependency)) {
            fDependencyMap.put(newDependency, scope);
         }
      }
      fScopeNotificationListenerListCache.clear();

      // Resolves to the NotifyDependenciesChanged overload below, which sends structure changes
      // instead of the original notification.
      dispatchToScopes(notification);

      notifyScopeDependenciesChanged(scope);
      return NoResult.NO_RESULT;
   }

   //----------------------------------------------------------------------------

   private boolean exists(IResourceScope scope) {
      // A scope counts as known only when the map holds it as a dependent of itself, so each
      // scope's dependency set is expected to include that scope.
      return fDependencyMap.contains(scope, scope);
   }

   private void notifyScopeDependenciesChanged(IResourceScope scope) {
      for (IResourceScopeListener listener : fResourceScopeListeners) {
         try {
            listener.dependenciesChanged(scope);
         } catch (Throwable t) {
            Assert.logError(t);
         }
      }
   }

   /**
    * Sends the scope's own listeners a structure change listing the dependencies added and
    * removed, and sends the global listeners one with both sets empty; the original notification
    * is not forwarded.
    */
   private void dispatchToScopes(NotifyDependenciesChanged notifyDependenciesChanged) {
      IResourceScope scope = notifyDependenciesChanged.getResourceScope();
      IImmutableResourcePool prePool = notifyDependenciesChanged.getPreModificationPool();
      IImmutableResourcePool postPool = notifyDependenciesChanged.getPostModificationPool();

      IImmutableOrderedSet<IResourceScope> oldDependencies = prePool.getDependencies(scope);
      IImmutableOrderedSet<IResourceScope> newDependencies = postPool.getDependencies(scope);

      // With old {A, S} and new {B, S}, added is {B} and removed is {A}.
      IImmutableUnOrderedSet<IResourceScope> added = removeAll(newDependencies, oldDependencies);
      IImmutableUnOrderedSet<IResourceScope> removed = removeAll(oldDependencies, newDependencies);
      IImmutableUnOrderedSet<IResourceScope> empty = ImmutableCollections.emptyUnOrderedSet();
      saveDispatch(new NotifyStructureChange(prePool, postPool, added, removed),
            fScopeNotificationListeners.getListeners(scope));
      saveDispatch(new NotifyStructureChange(prePool, postPool, empty, empty), fGlobalNotificationListeners);
   }

   //----------------------------------------------------------------------------

   @Override
   public IListenerHandle addNotificationListener(ISessionContext sessionContext,
         final INotificationListener<IResourcePoolNotification> notificationListener) throws UnknownScopeException {
      // Global listeners are wrapped with no scope. Scope listeners are wrapped with their scope,
      // so a begin is replayed only when the open transaction covers that scope.
      return sessionContext.accept(new ISessionContextVisitor<IListenerHandle>() {

         @Override
         public IListenerHandle visit(GlobalSessionContext globalSessionContext) {
            return fGlobalNotificationListeners.add(new EnsureNotifyTransactionBegin(notificationListener, null));
         }

         @Override
         public IListenerHandle visit(ScopeSessionContext scopeSessionContext) {
            final IResourceScope scope = scopeSessionContext.getScope();
            // Only known scopes accept listeners; any other scope raises UnknownScopeException.
            if (!exists(scope)) {
               throw new UnknownScopeException(scope);
            }
            // Cleared before the handle's initializer adds the listener, so the next lookup
            // rebuilds the lists with it.
            fScopeNotificationListenerListCache.clear();
            return new IListenerHandle() {

               private IListenerHandle fListenerHandle;
               {
                  fListenerHandle = fScopeNotificationListeners.add(scope, new EnsureNotifyTransactionBegin(
                        notificationListener, scope));
               }

               @Override
               public void remove() {
                  // Clearing on removal drops cached lists that still contain this listener.
                  fScopeNotificationListenerListCache.clear();
                  fListenerHandle.remove();
               }
            };
         }
      });
   }

   //----------------------------------------------------------------------------

   private boolean isDependent(ISessionContext sessionContext, @CheckForNull final IResourceScope scope) {
      // A global context covers every scope. A scope context covers scope only when scope is among
      // the dependents of the context's scope. Example: with the transaction on X and D depending
      // on X, a listener on D gets the replayed begin.
      return sessionContext.accept(new ISessionContextVisitor<Boolean>() {

         @Override
         public Boolean visit(GlobalSessionContext globalSessionContext) {
            return Boolean.TRUE;
         }

         @Override
         public Boolean visit(ScopeSessionContext scopeSessionContext) {
            if (scope == null) {
               return Boolean.FALSE;
            } else {
               return CollectionUtil.contains(getDependentScopes(scopeSessionContext.getScope()), scope);
            }
         }
      });
   }

   //----------------------------------------------------------------------------

   private void notify(final IResourcePoolNotification notification, ISessionContext sessionContext,
         boolean includeGlobalListeners) {
      // During a transaction, each notification's post pool is remembered, so a listener added
      // later gets a begin carrying the latest state.
      if (fCurrentTransactionContext != null) {
         fLastPostNotificationPool = notification.getPostModificationPool();
      }
      // One cache lookup yields one listener list per reached scope, and each list is delivered in
      // turn.
      for (Iterable<INotificationListener<IResourcePoolNotification>> listeners : getListeners(sessionContext)) {
         saveDispatch(notification, listeners);
      }
      if (includeGlobalListeners) {
         saveDispatch(notification, fGlobalNotificationListeners);
      }
   }

   private Iterable<Iterable<INotificationListener<IResourcePoolNotification>>> getListeners(
         ISessionContext sessionContext) {
      return fScopeNotificationListenerListCache.get(sessionContext);
   }

   private static void saveDispatch(IResourcePoolNotification notification,
         Iterable<INotificationListener<IResourcePoolNotification>> listeners) {
      for (INotificationListener<IResourcePoolNotification> listener : listeners) {
         saveDispatch(notification, listener);
      }
   }

   private static void saveDispatch(IResourcePoolNotification notification,
         INotificationListener<IResourcePoolNotification> listener) {
      // Catching Throwable keeps one failing listener from stopping delivery to the rest; the
      // error is only logged. The scope listener loops above follow the same pattern.
      try {
         listener.handle(notification);
      } catch (Throwable t) {
         Assert.logError(t);
      }
   }

   //----------------------------------------------------------------------------

   @Override
   public IListenerHandle addResourceScopeListener(IResourceScopeListener listener) {
      return fResourceScopeListeners.add(listener);
   }

   //----------------------------------------------------------------------------

   @Override
   public void handle(IResourcePoolNotification notification) {
      // Entry point: the visitor picks the route for each notification type.
      notification.accept(fNotificationVisitor);
   }

   //----------------------------------------------------------------------------

   private static IImmutableUnOrderedSet<IResourceScope> emptyScopes() {
      return ImmutableCollections.emptyUnOrderedSet();
   }
}
