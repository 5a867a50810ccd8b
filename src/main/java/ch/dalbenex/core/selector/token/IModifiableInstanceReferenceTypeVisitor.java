package ch.dalbenex.core.selector.token;

/**
 * Union-Type: InstanceReference
 */
public interface IModifiableInstanceReferenceTypeVisitor<R>
       extends IModifiableSelectorToken.IVisitor<R>,
               IModifiableFunctionToken.IVisitor<R>,
               IModifiableCastToken.IVisitor<R> {
}
