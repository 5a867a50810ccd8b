package ch.dalbenex.core.selector.token;

/**
 * Union-Type: InstanceToken
 */
public interface IModifiableInstanceTokenTypeVisitor<R>
       extends IModifiableSelectorToken.IVisitor<R>,
               IModifiableClassToken.IVisitor<R>,
               IModifiableLiteralToken.IVisitor<R>,
               IModifiableFunctionToken.IVisitor<R>,
               IModifiableCastToken.IVisitor<R>,
               IModifiableListToken.IVisitor<R>,
               IModifiableRangeToken.IVisitor<R>,
               IModifiableResourceToken.IVisitor<R> {
}
