package ch.dalbenex.core.selector.token;

/**
 * Result-returning visitor requiring visit overloads for class, literal and range tokens.
 */
public interface ISimpleTypeTokenTypeVisitor<R> extends IClassToken.IVisitor<R>, ILiteralToken.IVisitor<R>, IRangeToken.IVisitor<R> {

}
