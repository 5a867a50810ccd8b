/*
 * A set whose elements also have an order and index access.
 */
package ch.dalbenex.util.collection;

public interface IOrderedSet<T> extends ISet<T>, IOrderedCollection<T> {
}
