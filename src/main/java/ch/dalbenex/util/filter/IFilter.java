package ch.dalbenex.util.filter;

/**
 * Decides whether an element is included.
 */
public interface IFilter<T> {

	boolean include(T element);
}
