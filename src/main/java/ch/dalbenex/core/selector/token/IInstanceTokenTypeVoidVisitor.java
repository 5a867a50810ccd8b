package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the instance token types.
 */
public interface IInstanceTokenTypeVoidVisitor extends
    ISelectorToken.IVoidVisitor,
    IClassToken.IVoidVisitor,
    ILiteralToken.IVoidVisitor,
    IFunctionToken.IVoidVisitor,
    ICastToken.IVoidVisitor,
    IListToken.IVoidVisitor,
    IRangeToken.IVoidVisitor,
    IResourceToken.IVoidVisitor{

}
