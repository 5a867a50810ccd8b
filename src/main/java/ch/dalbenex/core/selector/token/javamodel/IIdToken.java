/*
 * A token exposing its id both as a String attribute and as a resource reference.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IResource;

public interface IIdToken extends IToken {

	INode TYPE_ID = new Resource("79221331-cd1f-11de-9f09-f31fded4c28c");

	String selectIdAttr();

	IResource selectIdRef();

}
