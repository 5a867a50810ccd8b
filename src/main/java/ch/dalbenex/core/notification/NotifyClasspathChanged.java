/*
 * Transaction notification that the classpath of one resource scope changed. It carries nothing
 * beyond the scope and the pools, adds no equality of its own, and copy rebuilds it with the same
 * scope and new pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;

public class NotifyClasspathChanged extends ResourceScopeNotification implements ITransactionNotification {

    public NotifyClasspathChanged(IImmutableResourcePool preModificationPool,
            IImmutableResourcePool postModificationPool, IResourceScope scope) {
        super(preModificationPool, postModificationPool, scope);
    }

    @Override
    public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public IResourcePoolNotification copy(IImmutableResourcePool preResourcePool,
            IImmutableResourcePool postResourcePool) {
        return new NotifyClasspathChanged(preResourcePool, postResourcePool, getResourceScope());
    }

}
