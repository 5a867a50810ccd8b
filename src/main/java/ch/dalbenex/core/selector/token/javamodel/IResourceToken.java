/*
 * Combines the instance token and id token roles, adding only its own TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IResourceToken extends IInstanceToken, IIdToken {

	INode TYPE_ID = new Resource("7473e191-a543-11e3-86d5-910d2bc0e441");
}
