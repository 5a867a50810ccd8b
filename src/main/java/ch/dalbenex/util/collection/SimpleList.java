package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.jcip.annotations.NotThreadSafe;

/**
 * Plain array backed {@link IList}.
 */
@NotThreadSafe
public class SimpleList<T> extends AbstractOrderedCollection<T> implements IList<T> {

	private final ArrayList<T> fList = new ArrayList<>();

	public boolean add(final T element) {
		return fList.add(element);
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
	public Iterator<T> iterator() {
		return Collections.unmodifiableList(fList).iterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		return Collections.unmodifiableList(fList);
	}
}
