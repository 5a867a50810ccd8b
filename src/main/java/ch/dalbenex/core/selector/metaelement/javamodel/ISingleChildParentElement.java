/*
 * Parent element with its own resource id that exposes its children through selectChild as a list.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

import java.util.List;

public interface ISingleChildParentElement extends IParentElement {
  public static final INode TYPE_ID = new Resource("78013fa7-c89a-11de-8c15-676ddc5f2b81");

  public List<? extends IElement> selectChild();

}
