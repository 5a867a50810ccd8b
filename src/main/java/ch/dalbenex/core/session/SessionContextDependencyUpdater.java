/*
 * Keeps one dependency updater per session context, created on first request and fed by
 * invalidation and change notifications that the observable filters for that context. The
 * registrations live in a SafeCache whose clear overrides remove each registration's listeners
 * before the entry is dropped. When the observable reports a removed scope, the entry for the
 * matching ScopeSessionContext is cleared. dispose removes the scope listener and then clears
 * every entry.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.dependency.DependencyTracking;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IInvalidationScopeNotificationObservable;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.IResourceScopeListener;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.cache.SafeCache;
import ch.dalbenex.util.listener.CompoundListenerHandle;
import ch.dalbenex.util.listener.IListenerHandle;

public class SessionContextDependencyUpdater {

    private final IInvalidationScopeNotificationObservable fInvalidationScopeNotificationObservable;
    /**
     * Keyed by session context, so lookups depend on ISessionContext equality;
     * ScopeSessionContext, for example, compares scope and layer.
     */
    private final SafeCache<ISessionContext, DependencyUpdaterRegistration> fDependencyUpdaters;
    private final IListenerHandle fListenerHandle;
    private IModifiableResourcePool fResourcePool;

    /**
     * Pairs an updater with the handle that keeps it subscribed, so disposing the registration
     * unsubscribes the updater.
     */
    private static class DependencyUpdaterRegistration {

        private final IDependencyUpdater fDependencyUpdater;
        private final IListenerHandle fListenerHandle;

        public DependencyUpdaterRegistration (final IDependencyUpdater dependencyUpdater,
            final IListenerHandle listenerHandle) {
            fDependencyUpdater = dependencyUpdater;
            fListenerHandle = listenerHandle;
        }

        public IDependencyUpdater getDependencyUpdater () {
            return fDependencyUpdater;
        }

        public void dispose () {
            fListenerHandle.remove();
        }
    }

    public SessionContextDependencyUpdater (IModifiableResourcePool resourcePool,
        final IInvalidationScopeNotificationObservable invalidationScopeNotificationObservable) {

        fResourcePool = resourcePool;
        fInvalidationScopeNotificationObservable = invalidationScopeNotificationObservable;
        fDependencyUpdaters = new SafeCache<ISessionContext, DependencyUpdaterRegistration>() {

            @Override
            protected DependencyUpdaterRegistration uncachedGet (final ISessionContext context) {
                return createDependencyUpdater (context);
            }

            @Override
            public void clear (final ISessionContext context) {
                // getIfPresent avoids creating a registration only to dispose it; clearing a
                // context with no entry does nothing.
                final DependencyUpdaterRegistration registration = getIfPresent (context);
                if (registration == null) {
                    return;
                }

                // Listeners are removed before the entry leaves the cache, so the dropped updater
                // no longer receives notifications.
                registration.dispose();
                super.clear (context);
            }

            @Override
            public void clear () {
                for (final DependencyUpdaterRegistration registration : fDependencyUpdaters.entries()) {
                    registration.dispose();
                }

                super.clear();
            }
        };

        fListenerHandle = fInvalidationScopeNotificationObservable.addResourceScopeListener (new IResourceScopeListener.Stub () {

            @Override
            public void scopeRemoved (final IResourceScope scope) {
                // The key is a new ScopeSessionContext with the DEFAULT layer, so only that
                // layer's entry for the scope is cleared; entries for other layers of the same
                // scope stay cached.
                fDependencyUpdaters.clear (new ScopeSessionContext (scope));
            }
        });
    }

   public IDependencyFactory getDependencyFactory (final ISessionContext context) {
       // Looks up the registration, creating it if absent, and returns its updater as the factory.
       return fDependencyUpdaters.get (context).getDependencyUpdater();
   }

    /**
     * Wraps the per-context factory with DependencyTracking.ignoreInvalidateAndUpdate; the cached
     * updater underneath is still the one that receives notifications.
     */
    public IDependencyUpdater getDependencyUpdater (final ISessionContext sessionContext) {
        final IDependencyFactory factory = getDependencyFactory (sessionContext);
        return DependencyTracking.ignoreInvalidateAndUpdate (
            factory);
    }

    private DependencyUpdaterRegistration createDependencyUpdater (final ISessionContext context) {

        // The updater starts from the pool's snapshot at the time of first request, not at
        // construction of this object.
        final IDependencyUpdater dependencyUpdater = DependencyTracking.createDefaultConcurrentDependencyUpdater (fResourcePool.getCurrentSnapshot());

        // Two listeners are registered: invalidation notices go to notifyDependenciesInvalid and
        // general notifications go to notifyDependenciesChanged.
        final IListenerHandle invalidationListenerHandle = fInvalidationScopeNotificationObservable.addInvalidationListener (context,
            new INotificationListener<IResourcePoolNotification>() {

                @Override
                public void handle (final IResourcePoolNotification notification) {
                    dependencyUpdater.notifyDependenciesInvalid (notification);
                }
            });

        final IListenerHandle notificationListenerHandle = fInvalidationScopeNotificationObservable.addNotificationListener (context,
            new INotificationListener<IResourcePoolNotification>() {

                @Override
                public void handle (final IResourcePoolNotification notification) {
                    dependencyUpdater.notifyDependenciesChanged (notification);
                }
            });

        // CompoundListenerHandle lets one dispose call remove both listeners.
        return new DependencyUpdaterRegistration (dependencyUpdater,
            new CompoundListenerHandle (invalidationListenerHandle, notificationListenerHandle));
    }

    public void dispose () {
        // The scope listener goes first, so no further scopeRemoved callback reaches the cache
        // while it is being cleared.
        fListenerHandle.remove();
        fDependencyUpdaters.clear();
    }

}
