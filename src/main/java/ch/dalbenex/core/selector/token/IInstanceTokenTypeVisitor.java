package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the instance token types.
 */
public interface IInstanceTokenTypeVisitor <R> extends
    ISelectorToken.IVisitor<R>,
    IClassToken.IVisitor<R>,
    ILiteralToken.IVisitor<R>,
    IFunctionToken.IVisitor<R>,
    ICastToken.IVisitor<R>,
    IListToken.IVisitor<R>,
    IRangeToken.IVisitor<R>,
    IResourceToken.IVisitor<R>{

}
