package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the instance reference types.
 */
public interface IInstanceReferenceTypeVisitor <R> extends
    ISelectorToken.IVisitor<R>,
    IFunctionToken.IVisitor<R>,
    ICastToken.IVisitor<R>{

}
