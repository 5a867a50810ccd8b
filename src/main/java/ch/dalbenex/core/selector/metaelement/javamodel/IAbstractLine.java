/*
 * Marker type for a line element that holds a list of children, with its own resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IAbstractLine extends IListChildParentElement {
  public static final INode TYPE_ID = new Resource("4a5121f2-c949-11de-95d0-4912b8dc029a");
}
