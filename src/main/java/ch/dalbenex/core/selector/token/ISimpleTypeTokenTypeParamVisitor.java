package ch.dalbenex.core.selector.token;

/**
 * Parameterized visitor requiring visit overloads for class, literal and range tokens.
 */
public interface ISimpleTypeTokenTypeParamVisitor<P, R> extends IClassToken.IParamVisitor<P, R>, ILiteralToken.IParamVisitor<P, R>, IRangeToken.IParamVisitor<P, R> {

}
