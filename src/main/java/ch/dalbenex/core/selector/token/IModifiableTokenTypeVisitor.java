/*
 * Result-returning counterpart of the combined parameter visitor: it joins the same eleven
 * modifiable token visitors, requiring one visit method per token type.
 */
package ch.dalbenex.core.selector.token;

public interface IModifiableTokenTypeVisitor<R> extends IModifiableSelectorToken.IVisitor<R>,
    IModifiableRelationToken.IVisitor<R>, IModifiableAttributeToken.IVisitor<R>, IModifiableClassToken.IVisitor<R>,
    IModifiableLiteralToken.IVisitor<R>, IModifiableFunctionToken.IVisitor<R>, IModifiableCastToken.IVisitor<R>,
    IModifiableListToken.IVisitor<R>, IModifiableToMeRelationToken.IVisitor<R>, IModifiableRangeToken.IVisitor<R>,
    IModifiableResourceToken.IVisitor<R> {

}
