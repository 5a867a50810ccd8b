/*
 * Declares an iterable list property that can be edited by element (insert before another, remove
 * by value) or by index like a java.util.List.
 */
package ch.dalbenex.core.selector.metaelement;

import java.util.List;

import javax.annotation.CheckForNull;

public interface IListProperty<T> extends Iterable<T> {

	/**
	 * The before argument may be null; the index-based insert below is a separate overload.
	 */
	void insert(T element, @CheckForNull T before);

    void remove(T element);

    List<T> getUnmodifiableList();

	// List
	
    boolean isEmpty();

    int size();

    T get(int index);

    void set(int index, T element);

    void insert(T element, int index);

    T remove(int index);

}
