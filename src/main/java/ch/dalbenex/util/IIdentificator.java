package ch.dalbenex.util;

/**
 * A custom identity (equality and hash code) for objects of type T.
 */
public interface IIdentificator<T> {

	boolean equals(T o1, T o2);

	int hashCode(T object);
}
