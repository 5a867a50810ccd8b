/*
 * Describes the resource name index to the index machinery by tying IResourceNameIndex,
 * ResourceNameIndexChange and IResourceNameDependencyFactory together. A new dependency factory is
 * built for each initial resource pool, while createDummyDependencyFactory always returns the same
 * shared dummy. createDependencyTrackingIndex wraps an index together with a dependency factory
 * and a collector.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;

public class ResourceNameIndexFactory implements
		IIndexFactory<IResourceNameDependencyFactory, ResourceNameIndexChange, IResourceNameIndex> {

	/**
	 * Shared instance. The constructor is protected rather than private, so subclasses can still
	 * be created.
	 */
	public static final ResourceNameIndexFactory INSTANCE = new ResourceNameIndexFactory();

	protected ResourceNameIndexFactory() {
	}

	@Override
	public IResourceNameDependencyFactory createDependencyFactory(final IImmutableResourcePoolView initialResourcePool) {
		return new ResourceNameDependencyFactory(initialResourcePool);
	}

	@Override
	public IResourceNameDependencyFactory createDummyDependencyFactory() {
		return DummyResourceNameDependencyFactory.INSTANCE;
	}

	@Override
	public Class<IResourceNameDependencyFactory> getDependencyFactoryClass() {
		return IResourceNameDependencyFactory.class;
	}

	@Override
	public Class<IResourceNameIndex> getIndexInterface() {
		return IResourceNameIndex.class;
	}

	@Override
	public Class<ResourceNameIndexChange> getChangeClass() {
		return ResourceNameIndexChange.class;
	}

	@Override
	public DependencyTrackingResourceNameIndex createDependencyTrackingIndex(final IResourceNameIndex index,
			final IResourceNameDependencyFactory dependencyFactory, final IDependencyCollector collector) {
		return new DependencyTrackingResourceNameIndex(index, dependencyFactory, collector);
	}

}
