package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the instance reference types.
 */
public interface IInstanceReferenceTypeVoidVisitor extends
    ISelectorToken.IVoidVisitor,
    IFunctionToken.IVoidVisitor,
    ICastToken.IVoidVisitor{

}
