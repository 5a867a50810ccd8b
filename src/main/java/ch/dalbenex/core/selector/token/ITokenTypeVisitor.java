package ch.dalbenex.core.selector.token;

/**
 * Result-returning visitor that combines the nested visitors of eleven token kinds; an
 * implementation needs one visit overload per kind.
 */
public interface ITokenTypeVisitor<R> extends ISelectorToken.IVisitor<R>, IRelationToken.IVisitor<R>, IAttributeToken.IVisitor<R>, IClassToken.IVisitor<R>, ILiteralToken.IVisitor<R>, IFunctionToken.IVisitor<R>, ICastToken.IVisitor<R>, IListToken.IVisitor<R>, IToMeRelationToken.IVisitor<R>, IRangeToken.IVisitor<R>, IResourceToken.IVisitor<R> {

}
