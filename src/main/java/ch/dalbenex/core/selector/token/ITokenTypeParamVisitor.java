package ch.dalbenex.core.selector.token;

/**
 * Parameterized visitor that combines the nested visitors of eleven token kinds. An implementation
 * must supply a visit overload for each kind, each also taking the extra argument.
 */
public interface ITokenTypeParamVisitor<P, R> extends ISelectorToken.IParamVisitor<P, R>, IRelationToken.IParamVisitor<P, R>, IAttributeToken.IParamVisitor<P, R>, IClassToken.IParamVisitor<P, R>, ILiteralToken.IParamVisitor<P, R>, IFunctionToken.IParamVisitor<P, R>, ICastToken.IParamVisitor<P, R>, IListToken.IParamVisitor<P, R>, IToMeRelationToken.IParamVisitor<P, R>, IRangeToken.IParamVisitor<P, R>, IResourceToken.IParamVisitor<P, R> {

}
