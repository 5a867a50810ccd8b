/*
 * Fixed one-element ordered collection: size, emptiness, first, last and both iterators answer
 * from the single stored value. Only index 0 is valid for get. Containment and indexOf call equals
 * on the stored value, so subclasses must be given a non-null value.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.AbstractOrderedCollection;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.annotation.CheckForNull;

import net.jcip.annotations.Immutable;

/**
 * Base of the immutable ordered collections of exactly one element.
 */
@Immutable
public abstract class AbstractImmutableSingleton<T> extends AbstractOrderedCollection<T> {

	protected final T fValue;

	protected AbstractImmutableSingleton(final T value) {
		fValue = value;
	}

	@Override
	public int size() {
		return 1;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public T get(final int index) {
		if (index != 0) {
			throw new IndexOutOfBoundsException("Index " + index + " of a collection of size 1");
		}
		return fValue;
	}

	@Override
	public T getFirst() {
		return fValue;
	}

	@Override
	public T getLast() {
		return fValue;
	}

	@Override
	public boolean contains(final T element) {
		return fValue.equals(element);
	}

	@Override
	public boolean containsAny(@CheckForNull final Object element) {
		return fValue.equals(element);
	}

	@Override
	public int indexOf(final T element) {
		return fValue.equals(element) ? 0 : -1;
	}

	@Override
	public Iterator<T> iterator() {
		// Collections.singleton yields an iterator whose remove is unsupported, so the collection
		// cannot be changed through it.
		return Collections.singleton(fValue).iterator();
	}

	@Override
	public Iterator<T> reverseIterator() {
		// With one element both directions yield the same sequence.
		return iterator();
	}

	@Override
	public List<T> asUnmodifiableList() {
		return Collections.singletonList(fValue);
	}
}
