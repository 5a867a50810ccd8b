package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the id token types.
 */
public interface IIdTokenTypeVoidVisitor extends
    IRelationToken.IVoidVisitor,
    IAttributeToken.IVoidVisitor,
    IClassToken.IVoidVisitor,
    ILiteralToken.IVoidVisitor,
    IToMeRelationToken.IVoidVisitor,
    IRangeToken.IVoidVisitor,
    IResourceToken.IVoidVisitor{

}
