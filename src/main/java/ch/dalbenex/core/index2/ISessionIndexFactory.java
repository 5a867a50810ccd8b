package ch.dalbenex.core.index2;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.session.MultiThreadedSession;

/**
 * Represents an index on various topics used either with eclipse workbenches or without as a pure java component
 *
 * @param <I> The index interface this instance supports.
 * @param <D> The dependency factory extension
 */

public interface ISessionIndexFactory<I extends ISessionIndex, D extends ISessionIndexDependencyFactory<?>> {

	/**
	 * Creates an index tracking handle for an index with tracking capabilities for this factory
	 * @param session the session the index is built on
	 * @return A handle to the index factory
	 */
	public ISessionIndexHandle<I> createIndex(MultiThreadedSession session);

	/**
	 * Creates a dependency tracking index from the given index
	 *
	 * @param index the index to wrap
	 * @param dependencyFactory the dependency factory extension
	 * @param dependencyCollector the collector receiving the dependencies
	 * @return the dependency tracking index based on the given index
	 */
	public I createDependencyTrackingIndex(final I index, final D dependencyFactory,
			final IDependencyCollector dependencyCollector);

	/**
	 * Returns the interface class this index manges
	 * @return the index interface
	 */
	public Class<I> getIndexInterface();
}
