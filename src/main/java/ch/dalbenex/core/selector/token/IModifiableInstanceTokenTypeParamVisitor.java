package ch.dalbenex.core.selector.token;

/**
 * Union-Type: InstanceToken
 */
public interface IModifiableInstanceTokenTypeParamVisitor<P,R>
       extends IModifiableSelectorToken.IParamVisitor<P,R>,
               IModifiableClassToken.IParamVisitor<P,R>,
               IModifiableLiteralToken.IParamVisitor<P,R>,
               IModifiableFunctionToken.IParamVisitor<P,R>,
               IModifiableCastToken.IParamVisitor<P,R>,
               IModifiableListToken.IParamVisitor<P,R>,
               IModifiableRangeToken.IParamVisitor<P,R>,
               IModifiableResourceToken.IParamVisitor<P,R> {
}
