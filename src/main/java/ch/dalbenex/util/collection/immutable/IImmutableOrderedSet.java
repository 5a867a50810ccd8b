/*
 * Member-less type marking an ordered set that is also an immutable collection.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.IOrderedSet;

public interface IImmutableOrderedSet<T> extends IOrderedSet<T>, IImmutableCollection<T> {
}
