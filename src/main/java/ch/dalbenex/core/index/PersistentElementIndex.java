package ch.dalbenex.core.index;

import ch.dalbenex.core.patch.ISimplePatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.selector.metaelement.IElement;

import net.jcip.annotations.Immutable;

/**
 * Stateless element index stored in the resource pool. Reading an element records nothing here: the dependency
 * tracking wrapper records the dependency. Updating it always notifies, so the readers of the changed element are
 * invalidated.
 */
@Immutable
public final class PersistentElementIndex implements IImmutableElementIndex {

	public static final PersistentElementIndex INSTANCE = new PersistentElementIndex();

	private PersistentElementIndex() {
	}

	@Override
	public void readElement(final IElement element) {
		// the dependency is recorded by DependencyTrackingElementIndex
	}

	@Override
	public Class<IElementIndex> getIndexInterface() {
		return IElementIndex.class;
	}

	@Override
	public IIndexFactory<?, ElementIndexChange, ? extends IIndex<ElementIndexChange>> getFactory() {
		return ElementIndexFactory.INSTANCE;
	}

	@Override
	public boolean forceIndexChangeNotification() {
		return true;
	}

	@Override
	public IIndex<ElementIndexChange> update(final IImmutableResourcePool newPool, final ISimplePatch patch) {
		return this;
	}

}
