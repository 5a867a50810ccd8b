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

	/** @return the node and its transitive parents, each after its own parents (so the node comes last) */
	public IPersistentOrderedSet<T> getDependencies(final T node) {
		final OrderedSet<T> result = new OrderedSet<>();
		collect(node, new HashSet<>(), result);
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
