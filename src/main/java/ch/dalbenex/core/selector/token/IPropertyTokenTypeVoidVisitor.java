/*
 * Joins the relation, attribute and to-me relation void visitors into one interface.
 */
package ch.dalbenex.core.selector.token;

public interface IPropertyTokenTypeVoidVisitor
    extends IRelationToken.IVoidVisitor, IAttributeToken.IVoidVisitor, IToMeRelationToken.IVoidVisitor {

}
