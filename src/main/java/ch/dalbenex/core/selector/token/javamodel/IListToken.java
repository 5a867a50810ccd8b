/*
 * A type token kind that adds nothing but its own TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IListToken extends ITypeToken {

	INode TYPE_ID = new Resource("7ba4611a-d353-11de-83ba-fd7f19802fe5");
}
