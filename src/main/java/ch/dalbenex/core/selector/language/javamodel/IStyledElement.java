/*
 * Base type for resources that point to one syntax style; keyword, string and comment elements
 * extend it.
 */
package ch.dalbenex.core.selector.language.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IResource;

public interface IStyledElement extends IResource {

	final static INode TYPE_ID = new Resource("b20a0355-fec0-11de-b623-05edcc99ed4a");

	ISyntaxStyle selectStyle();
}
