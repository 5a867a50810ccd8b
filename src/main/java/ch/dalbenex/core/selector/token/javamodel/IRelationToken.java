/*
 * A property token kind with no members beyond its own TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IRelationToken extends IPropertyToken {

	INode TYPE_ID = new Resource("2dfe8a42-cd1f-11de-9f09-f31fded4c28c");
}
