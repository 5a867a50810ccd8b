package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.immutable.IImmutableCollection;

import java.util.Iterator;

/**
 * An immutable ordered set. Deliberately not an {@code IOrderedSet}/{@code IOrderedCollection}, so that the
 * overloads taking those types and one taking {@link IImmutableCollection} stay unambiguous.
 */
public interface IPersistentOrderedSet<T> extends IImmutableCollection<T> {

	T get(int index);

	T getLast();

	Iterator<T> reverseIterator();
}
