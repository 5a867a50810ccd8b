package ch.dalbenex.core.selector.token;

/**
 * Void visitor that combines the nested visitors of eleven token kinds; an implementation needs
 * one visit overload per kind.
 */
public interface ITokenTypeVoidVisitor extends ISelectorToken.IVoidVisitor, IRelationToken.IVoidVisitor, IAttributeToken.IVoidVisitor, IClassToken.IVoidVisitor, ILiteralToken.IVoidVisitor, IFunctionToken.IVoidVisitor, ICastToken.IVoidVisitor, IListToken.IVoidVisitor, IToMeRelationToken.IVoidVisitor, IRangeToken.IVoidVisitor, IResourceToken.IVoidVisitor {

}
