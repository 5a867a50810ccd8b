package ch.dalbenex.core.selector.token;

/**
 * Void visitor for class, literal, list and range tokens.
 */
public interface ITypeTokenTypeVoidVisitor extends IClassToken.IVoidVisitor, ILiteralToken.IVoidVisitor, IListToken.IVoidVisitor, IRangeToken.IVoidVisitor {

}
