package ch.dalbenex.core.selector.token;

/**
 * Like the simple-type parameterized visitor, but with an added list-token overload.
 */
public interface ITypeTokenTypeParamVisitor<P, R> extends IClassToken.IParamVisitor<P, R>, ILiteralToken.IParamVisitor<P, R>, IListToken.IParamVisitor<P, R>, IRangeToken.IParamVisitor<P, R> {

}
