/*
 * Marker type for a context parent element, identified by its own fixed resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IAbstractContext extends IParentElement {
  public static final INode TYPE_ID = new Resource("eb56c41c-d28c-11de-87dc-a9aeefa4174b");
}
