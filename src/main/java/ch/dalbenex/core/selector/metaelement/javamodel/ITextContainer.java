/*
 * Element type for text containers, identified by a fixed resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ITextContainer extends IElement {

  public static final INode TYPE_ID = new Resource("320d3205-c947-11de-95d0-4912b8dc029a");
}
