package ch.dalbenex.core.selector.token;

/**
 * Union-Type: PropertyToken
 */
public interface IModifiablePropertyTokenTypeVisitor<R>
       extends IModifiableRelationToken.IVisitor<R>,
               IModifiableAttributeToken.IVisitor<R>,
               IModifiableToMeRelationToken.IVisitor<R> {
}
