package ch.dalbenex.core.index;

import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;

public interface IIndex<C extends IIndexChange> {

    IIndexFactory<?, C, ? extends IIndex<C>> getFactory();

    Class<? extends IIndex<C>> getIndexInterface();

    boolean forceIndexChangeNotification();

    /**
     * Returns a new index with updated information by applying the patch.
     */
    IIndex<C> update(IImmutableResourcePool newPool, ISimplePatch patch);

}
