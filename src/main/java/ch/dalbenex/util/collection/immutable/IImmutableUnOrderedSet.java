/*
 * Member-less type marking an unordered set that is also an immutable collection.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.IUnOrderedSet;

public interface IImmutableUnOrderedSet<T> extends IUnOrderedSet<T>, IImmutableCollection<T> {
}
