/*
 * Base of tokens that stand for an instance; it declares only its TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IInstanceToken extends IToken {

	INode TYPE_ID = new Resource("61272197-c94e-11de-95d0-4912b8dc029a");

}
