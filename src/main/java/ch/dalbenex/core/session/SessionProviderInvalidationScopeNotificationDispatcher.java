/*
 * Receives pool notifications at session-provider level and passes them to an
 * InvalidationScopeNotificationDispatcher. The dispatcher's handleInvalid and handleChanged first
 * update a provider-wide dependency updater and then continue with their inherited handling. The
 * same updater is also exposed through a DependencyTracking.ignoreInvalidateAndUpdate wrapper, for
 * sessions to share.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.dependency.DependencyTracking;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.InvalidationScopeNotificationDispatcher;
import ch.dalbenex.core.resourcepool.TransactionContext;

import javax.annotation.CheckForNull;

/**
 * This dispatcher processes {@link IResourcePoolNotification}s on the
 * {@link ISessionProvider} level to update dependencies
 */
public class SessionProviderInvalidationScopeNotificationDispatcher
        implements INotificationListener<IResourcePoolNotification> {

    private final IDependencyUpdater fSessionProviderDependencyUpdater;
    private final IDependencyUpdater fSharedDependencyUpdater;
    private final InvalidationScopeNotificationDispatcher fInvalidationScopeNotificationDispatcher;

    public SessionProviderInvalidationScopeNotificationDispatcher (final IImmutableResourcePool initialPool,
            @CheckForNull
            final TransactionContext currentTransactionContext) {

        // Starts from the initial pool, the same snapshot the dispatcher is given.
        fSessionProviderDependencyUpdater = DependencyTracking.createDefaultConcurrentDependencyUpdater (initialPool);

        fInvalidationScopeNotificationDispatcher = new InvalidationScopeNotificationDispatcher (initialPool,
            currentTransactionContext) {

            @Override
            protected void handleInvalid (final IResourcePoolNotification notification) {
                fSessionProviderDependencyUpdater.notifyDependenciesInvalid (notification);
                super.handleInvalid (notification);
            }

            @Override
            protected void handleChanged (final IResourcePoolNotification notification) {
                fSessionProviderDependencyUpdater.notifyDependenciesChanged (notification);
                super.handleChanged (notification);
            }

        };
        // The wrapper is built once, and every getSharedDependencyUpdater call returns that same
        // instance.
        fSharedDependencyUpdater = DependencyTracking.ignoreInvalidateAndUpdate (
            fSessionProviderDependencyUpdater);

    }

    public IDependencyUpdater getSharedDependencyUpdater () {
        return fSharedDependencyUpdater;
    }

    public InvalidationScopeNotificationDispatcher getInvalidationScopeNotificationDispatcher () {
        return fInvalidationScopeNotificationDispatcher;
    }

    /**
     * Entry point when registered as a pool listener; all work runs through the dispatcher's
     * overridden hooks.
     */
    @Override
    public void handle (final IResourcePoolNotification notification) {
        fInvalidationScopeNotificationDispatcher.handle (notification);
    }

}
