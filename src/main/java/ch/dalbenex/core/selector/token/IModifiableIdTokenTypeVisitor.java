package ch.dalbenex.core.selector.token;

/**
 * Union-Type: IdToken
 */
public interface IModifiableIdTokenTypeVisitor<R>
       extends IModifiableRelationToken.IVisitor<R>,
               IModifiableAttributeToken.IVisitor<R>,
               IModifiableClassToken.IVisitor<R>,
               IModifiableLiteralToken.IVisitor<R>,
               IModifiableToMeRelationToken.IVisitor<R>,
               IModifiableRangeToken.IVisitor<R>,
               IModifiableResourceToken.IVisitor<R> {
}
