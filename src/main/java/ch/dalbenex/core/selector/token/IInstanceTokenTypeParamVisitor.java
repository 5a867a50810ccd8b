package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the instance token types.
 */
public interface IInstanceTokenTypeParamVisitor <P, R> extends
    ISelectorToken.IParamVisitor<P,R>,
    IClassToken.IParamVisitor<P,R>,
    ILiteralToken.IParamVisitor<P,R>,
    IFunctionToken.IParamVisitor<P,R>,
    ICastToken.IParamVisitor<P,R>,
    IListToken.IParamVisitor<P,R>,
    IRangeToken.IParamVisitor<P,R>,
    IResourceToken.IParamVisitor<P,R>{

}
