/*
 * An instance token that references an instance; FunctionToken tags its instances with this
 * TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IFunctionToken extends IInstanceToken, IInstanceReference {

	INode TYPE_ID = new Resource("82369e5f-cd32-11de-9f09-f31fded4c28c");

}
