/*
 * A simple type token kind that declares nothing beyond its own TYPE_ID.
 */
package ch.dalbenex.core.selector.token.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ILiteralToken extends ISimpleTypeToken {

	INode TYPE_ID = new Resource("f175478a-cd31-11de-9f09-f31fded4c28c");
}
