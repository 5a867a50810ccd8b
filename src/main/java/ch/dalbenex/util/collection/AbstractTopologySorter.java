package ch.dalbenex.util.collection;

import java.util.HashSet;
import java.util.Set;

import net.jcip.annotations.NotThreadSafe;

/**
 * Visits the nodes reachable from roots over {@link #getParents(Object)} and passes each one once to
 * {@link #addNode(Object)}, parents before their children (depth-first post-order; cycles are cut).
 */
@NotThreadSafe
public abstract class AbstractTopologySorter<T> {

	private final Set<T> fVisited = new HashSet<>();

	protected abstract Iterable<T> getParents(T child);

	protected abstract void addNode(T node);

	public void sort(final Iterable<? extends T> roots) {
		for (final T root : roots) {
			visit(root);
		}
	}

	private void visit(final T node) {
		if (!fVisited.add(node)) {
			return;
		}
		for (final T parent : getParents(node)) {
			visit(parent);
		}
		addNode(node);
	}
}
