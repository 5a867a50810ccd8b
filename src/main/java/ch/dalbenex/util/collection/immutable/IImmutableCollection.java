package ch.dalbenex.util.collection.immutable;

import ch.dalbenex.util.collection.ICollection;

/**
 * A collection whose content never changes.
 */
public interface IImmutableCollection<T> extends ICollection<T> {
}
