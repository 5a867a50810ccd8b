package ch.dalbenex.core.selector.token;

/**
 * Union-Type: IdToken
 */
public interface IModifiableIdTokenTypeParamVisitor<P,R>
       extends IModifiableRelationToken.IParamVisitor<P,R>,
               IModifiableAttributeToken.IParamVisitor<P,R>,
               IModifiableClassToken.IParamVisitor<P,R>,
               IModifiableLiteralToken.IParamVisitor<P,R>,
               IModifiableToMeRelationToken.IParamVisitor<P,R>,
               IModifiableRangeToken.IParamVisitor<P,R>,
               IModifiableResourceToken.IParamVisitor<P,R> {
}
