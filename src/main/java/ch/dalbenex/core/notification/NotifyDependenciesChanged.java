/*
 * Notification that the dependencies of one resource scope changed; unlike the classpath
 * notification it is not a transaction notification. It carries only the scope and the pools, and
 * copy rebuilds it with the same scope and new pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;

public class NotifyDependenciesChanged extends ResourceScopeNotification {

    public NotifyDependenciesChanged(IImmutableResourcePool preModificationPool,
            IImmutableResourcePool postModificationPool, IResourceScope resourceScope) {
        super(preModificationPool, postModificationPool, resourceScope);
    }

    @Override
    public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public IResourcePoolNotification copy(IImmutableResourcePool preResourcePool,
            IImmutableResourcePool postResourcePool) {
        return new NotifyDependenciesChanged(preResourcePool, postResourcePool, getResourceScope());
    }

}
