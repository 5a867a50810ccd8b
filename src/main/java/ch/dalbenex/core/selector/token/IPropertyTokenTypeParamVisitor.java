/*
 * Joins the relation, attribute and to-me relation parameter visitors into one interface.
 */
package ch.dalbenex.core.selector.token;

public interface IPropertyTokenTypeParamVisitor<P, R> extends IRelationToken.IParamVisitor<P, R>,
    IAttributeToken.IParamVisitor<P, R>, IToMeRelationToken.IParamVisitor<P, R> {

}
