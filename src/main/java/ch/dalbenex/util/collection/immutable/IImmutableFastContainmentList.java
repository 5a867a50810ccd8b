/*
 * Member-less type joining the immutable list and fast-containment list contracts.
 */
package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.IFastContainmentList;

public interface IImmutableFastContainmentList<T> extends IImmutableList<T>, IFastContainmentList<T> {
}
