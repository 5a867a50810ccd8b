/*
 * Root parent element in the element hierarchy, with a fixed resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IRootElement extends IParentElement {

  public static final INode TYPE_ID = new Resource("77a4ab86-c89b-11de-8c15-676ddc5f2b81");
}
