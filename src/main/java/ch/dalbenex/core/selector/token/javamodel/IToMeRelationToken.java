/*
 * A property token that also refers to a relation through selectRelationRef, alongside its
 * inherited property reference.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IRelation;

public interface IToMeRelationToken extends IPropertyToken {

	INode TYPE_ID = new Resource("206252c6-01bf-11df-9bb8-db304848c37e");

	IRelation selectRelationRef();

}
