package ch.dalbenex.core.selector.token;

/**
 * Union-Type: InstanceReference
 */
public interface IModifiableInstanceReferenceTypeParamVisitor<P,R>
       extends IModifiableSelectorToken.IParamVisitor<P,R>,
               IModifiableFunctionToken.IParamVisitor<P,R>,
               IModifiableCastToken.IParamVisitor<P,R> {
}
