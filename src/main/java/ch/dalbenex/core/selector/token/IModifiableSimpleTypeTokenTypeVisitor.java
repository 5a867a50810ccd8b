/*
 * Joins the class, literal and range token result visitors into one interface.
 */
package ch.dalbenex.core.selector.token;

public interface IModifiableSimpleTypeTokenTypeVisitor<R> extends IModifiableClassToken.IVisitor<R>,
    IModifiableLiteralToken.IVisitor<R>, IModifiableRangeToken.IVisitor<R> {

}
