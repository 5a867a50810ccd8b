/*
 * A styled element for line comments, each introduced by one tag string.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ISingleLineComment extends IStyledElement {

	final static INode TYPE_ID = new Resource("b118050c-ad94-11de-8a95-a3426dd7e181");

	String selectTag();
}
