package ch.dalbenex.util.collection;

/**
 * A collection that may contain duplicates.
 */
public interface IBag<T> extends ICollection<T> {
}
