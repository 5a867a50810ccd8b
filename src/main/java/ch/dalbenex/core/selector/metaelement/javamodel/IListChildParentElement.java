/*
 * Parent element holding its children as a list, with its own fixed resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IListChildParentElement extends IParentElement {
  public static final INode TYPE_ID = new Resource("0697f191-c919-11de-a722-07fb435e032d");
}
