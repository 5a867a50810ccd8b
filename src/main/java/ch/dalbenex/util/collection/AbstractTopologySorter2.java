package ch.dalbenex.util.collection;

import java.util.HashSet;
import java.util.Set;

import net.jcip.annotations.NotThreadSafe;

/**
 * Collects the nodes reachable from one or more starts over {@link #getParents(Object)} and passes each one
 * once to {@link #addNode(Object)}, parents before their children (depth-first post-order; cycles are cut).
 * Repeated calls on one instance skip the nodes already added.
 */
@NotThreadSafe
public abstract class AbstractTopologySorter2<T> {

	private final Set<T> fVisited = new HashSet<>();

	protected abstract Iterable<T> getParents(T child);

	protected abstract void addNode(T node);

	public void collectAndSortAll(final Iterable<? extends T> starts) {
		for (final T start : starts) {
			collectAndSort(start);
		}
	}

	public void collectAndSort(final T start) {
		if (!fVisited.add(start)) {
			return;
		}
		for (final T parent : getParents(start)) {
			collectAndSort(parent);
		}
		addNode(start);
	}
}
