/*
 * Notification that the edits in one edit context were discarded. Equality and hashing extend the
 * superclass with the edit context, so discards from different contexts compare unequal; copy
 * keeps the context and replaces both pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.undo.IEditContext;

public class NotifyDiscarded extends EditContextNotification {

    public NotifyDiscarded(IImmutableResourcePool preModificationPool, IImmutableResourcePool postModificationPool,
            IEditContext editContext) {
        super(preModificationPool, postModificationPool, editContext);
    }

    @Override
    public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Adds the context hash to the superclass hash, which matches equals, since equals also
        // compares fEditContext.
        return super.hashCode() + fEditContext.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;

        NotifyDiscarded other = (NotifyDiscarded) obj;
        if (!fEditContext.equals(other.fEditContext))
            return false;

        return true;
    }

    @Override
    public IResourcePoolNotification copy(IImmutableResourcePool preResourcePool,
            IImmutableResourcePool postResourcePool) {
        return new NotifyDiscarded(preResourcePool, postResourcePool, fEditContext);
    }

}
