package ch.dalbenex.util.collection;

/**
 * Marks collections with a fast (hashed) {@link #contains(Object)}.
 */
public interface IFastContainment<T> {

	boolean contains(T element);
}
