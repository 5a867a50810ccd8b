package ch.dalbenex.core.selector.token;

/**
 * Void visitor requiring visit overloads for class, literal and range tokens.
 */
public interface ISimpleTypeTokenTypeVoidVisitor extends IClassToken.IVoidVisitor, ILiteralToken.IVoidVisitor, IRangeToken.IVoidVisitor {

}
