package ch.dalbenex.util.collection;

import net.jcip.annotations.NotThreadSafe;

/**
 * Walks a tree (or graph) depth-first from starts over {@link #getNextNodes(Object)}, adding each reached node
 * that {@link #isCycle(Object)} does not reject (typically: not added yet) and descending into it.
 */
@NotThreadSafe
public abstract class AbstractTreeSelector<T> {

	protected abstract Iterable<T> getNextNodes(T node);

	protected abstract void add(T node);

	protected abstract boolean isCycle(T node);

	public void treeSelect(final Iterable<? extends T> starts, final boolean includeStarts) {
		if (includeStarts) {
			for (final T start : starts) {
				if (!isCycle(start)) {
					add(start);
				}
			}
		}
		for (final T start : starts) {
			select(start);
		}
	}

	private void select(final T node) {
		for (final T next : getNextNodes(node)) {
			if (!isCycle(next)) {
				add(next);
				select(next);
			}
		}
	}
}
