/*
 * A styled element for block comments, bounded by a start tag string and an end tag string.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IMultiLineComment extends IStyledElement {

	final static INode TYPE_ID = new Resource("acc349a0-ad97-11de-8a95-a3426dd7e181");

	String selectStartTag();

	String selectEndTag();
}
