package ch.dalbenex.core.selector.token;

/**
 * This interface is the union of the visitors of the instance reference types.
 */
public interface IInstanceReferenceTypeParamVisitor <P, R> extends
    ISelectorToken.IParamVisitor<P,R>,
    IFunctionToken.IParamVisitor<P,R>,
    ICastToken.IParamVisitor<P,R>{

}
