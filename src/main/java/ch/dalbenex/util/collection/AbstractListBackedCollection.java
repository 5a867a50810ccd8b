package ch.dalbenex.util.collection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

/**
 * Base of ordered collections that keep their elements in a {@link List}: the read access delegates to it.
 */
public abstract class AbstractListBackedCollection<T> extends AbstractOrderedCollection<T> {

	/** @return the list holding the elements; callers of this base never modify it */
	protected abstract List<T> backingList();

	@Override
	public T get(final int index) {
		return backingList().get(index);
	}

	@Override
	public int size() {
		return backingList().size();
	}

	@Override
	public boolean isEmpty() {
		return backingList().isEmpty();
	}

	@Override
	public boolean contains(final T element) {
		return containsAny(element);
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		return backingList().contains(element);
	}

	@Override
	public int indexOf(final T element) {
		return backingList().indexOf(element);
	}

	@Override
	public Iterator<T> iterator() {
		return asUnmodifiableList().iterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		return Collections.unmodifiableList(backingList());
	}
}
