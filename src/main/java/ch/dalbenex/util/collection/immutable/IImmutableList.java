/*
 * Member-less type marking a list that is also an immutable collection.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.IList;

public interface IImmutableList<T> extends IList<T>, IImmutableCollection<T> {
}
