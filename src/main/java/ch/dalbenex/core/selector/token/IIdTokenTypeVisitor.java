package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the id token types.
 */
public interface IIdTokenTypeVisitor <R> extends
    IRelationToken.IVisitor<R>,
    IAttributeToken.IVisitor<R>,
    IClassToken.IVisitor<R>,
    ILiteralToken.IVisitor<R>,
    IToMeRelationToken.IVisitor<R>,
    IRangeToken.IVisitor<R>,
    IResourceToken.IVisitor<R>{

}
