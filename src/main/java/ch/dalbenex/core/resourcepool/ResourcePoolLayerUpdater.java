/*
 * Holds the current resource pool for one layer, which the base class replaces through
 * setCurrentResourcePool.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool.ResourcePoolLayer;
import ch.dalbenex.util.Assert;

public class ResourcePoolLayerUpdater extends AbstractResourcePoolLayerUpdater {

	/**
	 * Replaced on each setCurrentResourcePool call; the constructor rejects null.
	 */
	IPersistentResourcePool fCurrentResourcePool;

	public ResourcePoolLayerUpdater(IPersistentResourcePool currentResourcePool, ResourcePoolLayer layer) {
		super(layer);
		Assert.assertNotNull(currentResourcePool);
		fCurrentResourcePool = currentResourcePool;
	}

	@Override
	protected void setCurrentResourcePool(final IPersistentResourcePool newRepository) {
		fCurrentResourcePool = newRepository;
	}

	@Override
	public IPersistentResourcePool getCurrentResourcePool() {
		return fCurrentResourcePool;
	}
}
