/*
 * Joins the relation, attribute and to-me relation result visitors into one interface.
 */
package ch.dalbenex.core.selector.token;

public interface IPropertyTokenTypeVisitor<R> extends IRelationToken.IVisitor<R>, IAttributeToken.IVisitor<R>,
    IToMeRelationToken.IVisitor<R> {

}
