/*
 * Visitor over the two type variable kinds, simple and list, whose results may be null.
 */
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.Nullable;

public interface ITypeVariableVisitor<T> {
    @Nullable
    T visit(ISimpleTypeVariable simpleTypeVariable);

    @Nullable
    T visit(IListTypeVariable listTypeVariable);
}
