package ch.dalbenex.core.index;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;

/**
 * Describes an index: its interface, its change class and the factory of the dependencies on it.
 */
public interface IIndexFactory<D extends IIndexDependencyFactory, C extends IIndexChange, I extends IIndex<C>> {

	D createDependencyFactory(IImmutableResourcePoolView initialResourcePool);

	D createDummyDependencyFactory();

	Class<D> getDependencyFactoryClass();

	Class<I> getIndexInterface();

	Class<C> getChangeClass();

	/**
	 * Returns a wrapper of the index that records a dependency in the collector for every read.
	 */
	I createDependencyTrackingIndex(I index, D dependencyFactory, IDependencyCollector collector);

}
