/*
 * A set type kept apart from IOrderedSet; it adds no members to ISet.
 */
package ch.dalbenex.util.collection;

public interface IUnOrderedSet<T> extends ISet<T> {
}
