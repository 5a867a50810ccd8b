package ch.dalbenex.util.collection;

import java.util.Collections;

import net.jcip.annotations.NotThreadSafe;

/**
 * An {@link AbstractTopologySorter} started from one or more nodes; repeated calls on one instance skip the nodes
 * already added.
 */
@NotThreadSafe
public abstract class AbstractTopologySorter2<T> extends AbstractTopologySorter<T> {

	public void collectAndSortAll(final Iterable<? extends T> starts) {
		sort(starts);
	}

	public void collectAndSort(final T start) {
		sort(Collections.singleton(start));
	}
}
