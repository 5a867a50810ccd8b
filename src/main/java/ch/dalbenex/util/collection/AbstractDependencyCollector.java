package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.persistent.IPersistentOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.Collections;

/**
 * Collects the transitive dependencies (over {@link #getParents(Object)}) of a node.
 */
public abstract class AbstractDependencyCollector<T> {

	protected abstract Iterable<T> getParents(T child);

	/** @return the node and its transitive parents, each after its own parents (so the node comes last) */
	public IPersistentOrderedSet<T> getDependencies(final T node) {
		final OrderedSet<T> result = new OrderedSet<>();
		new AbstractTopologySorter<T>() {

			@Override
			protected Iterable<T> getParents(final T child) {
				return AbstractDependencyCollector.this.getParents(child);
			}

			@Override
			protected void addNode(final T dependency) {
				result.add(dependency);
			}
		}.sort(Collections.singleton(node));
		return PersistentCollections.persist(result);
	}
}
