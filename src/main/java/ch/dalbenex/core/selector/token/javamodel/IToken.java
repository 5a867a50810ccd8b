/*
 * Base resource type that IIdToken, IInstanceToken and IInstanceReference extend; it declares only
 * TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IResource;

public interface IToken extends IResource {

	INode TYPE_ID = new Resource("d1b33873-cd1e-11de-9f09-f31fded4c28c");

}
