/*
 * Notification that one resource scope changed through a simple patch, built on the scope
 * notification base and marked as a transaction notification. Equality and hashing add the patch
 * to what the superclass compares, so two changes to the same scope with different patches differ.
 * copy keeps the scope and the patch and swaps only the two pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.ObjectUtil;

public class NotifyChange extends ResourceScopeNotification implements ITransactionNotification {
    private final ISimplePatch fPatch;

    public NotifyChange(IImmutableResourcePool preModificationPool, IImmutableResourcePool postModificationPool,
            IResourceScope resourceScope, ISimplePatch patch) {
        super(preModificationPool, postModificationPool, resourceScope);
        fPatch = patch;
    }

    @Override
    public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public ISimplePatch getPatch() {
        return fPatch;
    }

    @Override
    public int hashCode() {
        // Adding the patch hash keeps equal notifications at equal hashes, because equals also
        // compares fPatch.
        return super.hashCode() + fPatch.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;

        NotifyChange other = (NotifyChange) obj;
        if (!fPatch.equals(other.fPatch))
            return false;

        return true;
    }

    @Override
    public String toString() {
        return ObjectUtil.getSimpleName(getClass()) + "[" + fPatch + "]";
    }

    @Override
    public IResourcePoolNotification copy(IImmutableResourcePool preResourcePool,
            IImmutableResourcePool postResourcePool) {
        return new NotifyChange(preResourcePool, postResourcePool, getResourceScope(), fPatch);
    }

}
