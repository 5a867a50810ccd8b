/*
 * Joins the class, literal, list and range token parameter visitors, requiring a visit method for
 * each.
 */
package ch.dalbenex.core.selector.token;

public interface IModifiableTypeTokenTypeParamVisitor<P, R> extends IModifiableClassToken.IParamVisitor<P, R>,
    IModifiableLiteralToken.IParamVisitor<P, R>, IModifiableListToken.IParamVisitor<P, R>,
    IModifiableRangeToken.IParamVisitor<P, R> {

}
