/*
 * Notification that an index changed. It carries the index and a change whose type C is fixed by
 * that index, so a visitor receives the change already typed for its index. The class does not
 * override equals or hashCode, and copy keeps both the index and the change while swapping the
 * pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

public class NotifyIndexChanged<C extends IIndexChange> extends AbstractResourcePoolNotification {
    private final IIndex<C> fIndex;
    private final C fChange;

    public NotifyIndexChanged(IImmutableResourcePool prePool, IImmutableResourcePool postPool, IIndex<C> index,
            C change) {
        super(prePool, postPool);
        fIndex = index;
        fChange = change;
    }

    @Override
    public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public IIndex<C> getIndex() {
        return fIndex;
    }

    public C getChange() {
        return fChange;
    }

    @Override
    public IResourcePoolNotification copy(IImmutableResourcePool preResourcePool,
            IImmutableResourcePool postResourcePool) {
        return new NotifyIndexChanged<C>(preResourcePool, postResourcePool, fIndex, fChange);
    }
}
