package ch.dalbenex.core.selector.typesystem;

import javax.annotation.Nullable;

/**
 * Parameterised visitor over the two type variable kinds, simple and list, whose results may be
 * null.
 */
public interface ITypeVariableParamVisitor<P, R> {
    @Nullable
    R visit(ISimpleTypeVariable simpleTypeVariable, P param);

    @Nullable
    R visit(IListTypeVariable listTypeVariable, P param);
}
