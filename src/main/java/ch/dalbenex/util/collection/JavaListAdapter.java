package ch.dalbenex.util.collection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Read-only {@link IList} view of a {@link List}.
 */
public class JavaListAdapter<T> extends AbstractOrderedCollection<T> implements IList<T> {

	private final List<T> fList;

	public JavaListAdapter(final List<? extends T> list) {
		fList = Collections.unmodifiableList(list);
	}

	@Override
	public boolean contains(final T element) {
		return fList.contains(element);
	}

	@Override
	public T get(final int index) {
		return fList.get(index);
	}

	@Override
	public int size() {
		return fList.size();
	}

	@Override
	public int indexOf(final T element) {
		return fList.indexOf(element);
	}

	@Override
	public Iterator<T> iterator() {
		return fList.iterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		return fList;
	}
}
