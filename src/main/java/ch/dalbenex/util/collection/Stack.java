/*
 * Last-in-first-out stack on an ArrayList whose end is the top, so push and pop touch only the
 * last slot and never shift elements. pop on an empty stack throws NoSuchElementException. Two
 * stacks are equal when they hold equal elements in the same bottom-to-top order.
 */
package ch.dalbenex.util.collection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.NoSuchElementException;

import javax.annotation.CheckForNull;
import net.jcip.annotations.NotThreadSafe;

/**
 * Array based stack without synchronization.
 */
@NotThreadSafe
public class Stack<T> {

	private final ArrayList<T> fElements = new ArrayList<>();

	public void push(final T element) {
		fElements.add(element);
	}

	public T pop() {
		if (fElements.isEmpty()) {
			throw new NoSuchElementException("empty stack");
		}
		return fElements.remove(fElements.size() - 1);
	}

	public boolean isEmpty() {
		return fElements.isEmpty();
	}

	public int size() {
		return fElements.size();
	}

	/** @return the elements from the bottom to the top; must neither be modified nor held */
	public List<T> asUnmodifiableList() {
		// A live read-only view, so later pushes and pops show through it.
		return Collections.unmodifiableList(fElements);
	}

	@Override
	public boolean equals(@CheckForNull final Object object) {
		return object instanceof Stack && fElements.equals(((Stack<?>) object).fElements);
	}

	@Override
	public int hashCode() {
		return fElements.hashCode();
	}

	@Override
	public String toString() {
		return fElements.toString();
	}
}
