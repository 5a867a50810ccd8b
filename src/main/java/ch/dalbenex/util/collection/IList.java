/*
 * Combines ordered index access with the IBag type.
 */
package ch.dalbenex.util.collection;

public interface IList<T> extends IOrderedCollection<T>, IBag<T> {
}
