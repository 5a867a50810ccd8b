package ch.dalbenex.util.collection.persistent;

import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;

/**
 * An immutable unordered set whose modifications return a new set, or this set if nothing changed.
 */
public interface IPersistentUnOrderedSet<T> extends IImmutableUnOrderedSet<T> {

	IPersistentUnOrderedSet<T> add(T element);

	IPersistentUnOrderedSet<T> addAll(Iterable<? extends T> elements);

	IPersistentUnOrderedSet<T> remove(T element);
}
