package ch.dalbenex.util.collection;

import ch.dalbenex.util.collection.persistent.IPersistentOrderedSet;
import ch.dalbenex.util.collection.persistent.PersistentCollections;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects the transitive dependencies (over {@link #getParents(Object)}) of a node.
 */
public abstract class AbstractDependencyCollector<T> {

	protected abstract Iterable<T> getParents(T child);

	/** @return the transitive parents of the node without the node itself, each after its own parents */
	public IPersistentOrderedSet<T> getDependencies(final T node) {
		final Set<T> visited = new HashSet<>();
		visited.add(node);
		final OrderedSet<T> result = new OrderedSet<>();
		for (final T parent : getParents(node)) {
			collect(parent, visited, result);
		}
		return PersistentCollections.persist(result);
	}

	private void collect(final T node, final Set<T> visited, final OrderedSet<T> result) {
		if (!visited.add(node)) {
			return;
		}
		for (final T parent : getParents(node)) {
			collect(parent, visited, result);
		}
		result.add(node);
	}
}
