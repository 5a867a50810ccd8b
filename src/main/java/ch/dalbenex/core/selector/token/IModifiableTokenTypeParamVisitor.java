/*
 * Joins the parameter visitors of eleven concrete modifiable token types into one interface, so an
 * implementer must supply a visit method for each of them.
 */
package ch.dalbenex.core.selector.token;

public interface IModifiableTokenTypeParamVisitor<P, R> extends IModifiableSelectorToken.IParamVisitor<P, R>,
    IModifiableRelationToken.IParamVisitor<P, R>, IModifiableAttributeToken.IParamVisitor<P, R>,
    IModifiableClassToken.IParamVisitor<P, R>, IModifiableLiteralToken.IParamVisitor<P, R>,
    IModifiableFunctionToken.IParamVisitor<P, R>, IModifiableCastToken.IParamVisitor<P, R>,
    IModifiableListToken.IParamVisitor<P, R>, IModifiableToMeRelationToken.IParamVisitor<P, R>,
    IModifiableRangeToken.IParamVisitor<P, R>, IModifiableResourceToken.IParamVisitor<P, R> {

}
