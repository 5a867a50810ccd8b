package ch.dalbenex.core.selector.token;

/**
 * Union-Type: PropertyToken
 */
public interface IModifiablePropertyTokenTypeParamVisitor<P,R>
       extends IModifiableRelationToken.IParamVisitor<P,R>,
               IModifiableAttributeToken.IParamVisitor<P,R>,
               IModifiableToMeRelationToken.IParamVisitor<P,R> {
}
