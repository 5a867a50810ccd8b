/*
 * Presents a java.util.List as an IList through a read-only view; changes to the wrapped list
 * remain visible through it.
 */
package ch.dalbenex.util.collection;

import java.util.Collections;
import java.util.List;

/**
 * Read-only {@link IList} view of a {@link List}.
 */
public class JavaListAdapter<T> extends AbstractListBackedCollection<T> implements IList<T> {

	private final List<T> fList;

	public JavaListAdapter(final List<? extends T> list) {
		fList = Collections.unmodifiableList(list);
	}

	@Override
	protected List<T> backingList() {
		return fList;
	}
}
