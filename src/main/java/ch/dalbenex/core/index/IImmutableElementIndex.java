/*
 * Declares an element index type annotated as immutable, adding no members.
 */
package ch.dalbenex.core.index;

import net.jcip.annotations.Immutable;

@Immutable
public interface IImmutableElementIndex extends IElementIndex {
}
