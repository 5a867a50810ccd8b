package ch.dalbenex.core.selector.token;

/**
 * Result-returning visitor for class, literal, list and range tokens.
 */
public interface ITypeTokenTypeVisitor<R> extends IClassToken.IVisitor<R>, ILiteralToken.IVisitor<R>, IListToken.IVisitor<R>, IRangeToken.IVisitor<R> {

}
