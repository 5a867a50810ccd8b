/*
 * Declares no methods beyond its parent interface and only fixes this type's identifier as a
 * shared constant.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.metaelement.javamodel.IListChildParentElement;

public interface IAbstractTextContainerBlock extends IListChildParentElement {

  INode TYPE_ID = new Resource("c5b60ea5-c946-11de-95d0-4912b8dc029a");

}
