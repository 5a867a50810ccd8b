package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the id token types.
 */
public interface IIdTokenTypeParamVisitor <P, R> extends
    IRelationToken.IParamVisitor<P,R>,
    IAttributeToken.IParamVisitor<P,R>,
    IClassToken.IParamVisitor<P,R>,
    ILiteralToken.IParamVisitor<P,R>,
    IToMeRelationToken.IParamVisitor<P,R>,
    IRangeToken.IParamVisitor<P,R>,
    IResourceToken.IParamVisitor<P,R>{

}
