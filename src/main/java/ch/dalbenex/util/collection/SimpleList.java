/*
 * Growable list that appends through add; inherited operations work on the ArrayList returned by
 * backingList.
 */
package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;

/**
 * Plain array backed {@link IList}.
 */
@NotThreadSafe
public class SimpleList<T> extends AbstractListBackedCollection<T> implements IList<T> {

	private final ArrayList<T> fList = new ArrayList<>();

	public boolean add(final T element) {
		return fList.add(element);
	}

	@Override
	protected List<T> backingList() {
		return fList;
	}
}
