/*
 * Extends the simple-type visitor with a case for list types.
 */
package ch.dalbenex.core.selector.typesystem;

import javax.annotation.Nullable;

public interface ITypeVisitor<T> extends ISimpleTypeVisitor<T> {

    public @Nullable
    T visit(IListType listType);

    /**
     * Stub that routes range, literal and class visits to one visitSimpleType hook, so a subclass
     * implements only that hook and visit(IListType); unlike TypeParamVisitorStub, it passes no
     * parameter.
     */
    public static abstract class TypeVisitorStub<T> implements ITypeVisitor<T> {
        @Override
        public @Nullable
        T visit(IRangeType rangeType) {
            return visitSimpleType(rangeType);
        }

        @Override
        public @Nullable
        T visit(ILiteralType literalType) {
            return visitSimpleType(literalType);
        }

        @Override
        public @Nullable
        T visit(IClassType classType) {
            return visitSimpleType(classType);
        }

        protected abstract @Nullable
        T visitSimpleType(ISimpleType simpleType);
    }

}
