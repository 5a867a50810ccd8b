/*
 * An instance token that also references an instance; CastToken tags itself with this TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ICastToken extends IInstanceToken, IInstanceReference {

	INode TYPE_ID = new Resource("eaea8051-d34e-11de-87dc-a9aeefa4174b");

}
