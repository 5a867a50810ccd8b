/*
 * A simple type token kind with no members besides its own TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IRangeToken extends ISimpleTypeToken {

	INode TYPE_ID = new Resource("92ce0464-b27c-11e2-be8a-d181e2b613d4");
}
