/*
 * Joins the class, literal and range token parameter visitors, so an implementer must handle all
 * three.
 */
package ch.dalbenex.core.selector.token;

public interface IModifiableSimpleTypeTokenTypeParamVisitor<P, R> extends IModifiableClassToken.IParamVisitor<P, R>,
    IModifiableLiteralToken.IParamVisitor<P, R>, IModifiableRangeToken.IParamVisitor<P, R> {

}
