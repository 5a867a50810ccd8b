/*
 * A property token kind whose TYPE_ID AttributeToken hands to its superclass.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IAttributeToken extends IPropertyToken {

	INode TYPE_ID = new Resource("391ac747-cd1f-11de-9f09-f31fded4c28c");

}
