/*
 * Result-returning form joining the class, literal, list and range token visitors.
 */
package ch.dalbenex.core.selector.token;

public interface IModifiableTypeTokenTypeVisitor<R> extends IModifiableClassToken.IVisitor<R>,
    IModifiableLiteralToken.IVisitor<R>, IModifiableListToken.IVisitor<R>, IModifiableRangeToken.IVisitor<R> {

}
