/*
 * Single shared empty list, handed out by instance() under any element type since it holds no
 * elements. Every query returns a constant: size 0, no containment, index -1, empty iterators, and
 * get throws IndexOutOfBoundsException for every index, including 0.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.AbstractOrderedCollection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * The empty immutable list (a singleton).
 */
@Immutable
public final class ImmutableEmptyList<T> extends AbstractOrderedCollection<T> implements IImmutableFastContainmentList<T> {

	private static final ImmutableEmptyList<Object> INSTANCE = new ImmutableEmptyList<>();

	/**
	 * Private so INSTANCE stays the only object of this class.
	 */
	private ImmutableEmptyList() {
	}

	@SuppressWarnings("unchecked")
	public static <T> IImmutableFastContainmentList<T> instance() {
		return (IImmutableFastContainmentList<T>) INSTANCE;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public T get(final int index) {
		throw new IndexOutOfBoundsException("Index " + index + " of an empty list");
	}

	@Override
	public boolean contains(final T element) {
		return false;
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		return false;
	}

	@Override
	public int indexOf(final T element) {
		return -1;
	}

	@Override
	public Iterator<T> iterator() {
		return Collections.emptyIterator();
	}

	@Override
	public Iterator<T> reverseIterator() {
		return Collections.emptyIterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		// Collections.emptyList is likewise a shared immutable instance.
		return Collections.emptyList();
	}
}
