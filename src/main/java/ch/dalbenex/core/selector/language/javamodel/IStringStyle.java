/*
 * A styled element for string literals: start and end tag strings plus a list of escape-sign
 * strings.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

import java.util.List;

public interface IStringStyle extends IStyledElement {

	final static INode TYPE_ID = new Resource("60e44483-416d-11e3-9ff2-a9653da93494");

	String selectStartTag();

	String selectEndTag();

	List<String> selectEscapeSign();

}
