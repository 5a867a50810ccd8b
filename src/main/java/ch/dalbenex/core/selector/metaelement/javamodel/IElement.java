/*
 * Base element type in this model, extending IResource and identified by a fixed resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IResource;

public interface IElement extends IResource {
  public static final INode TYPE_ID = new Resource("853ab75e-c89a-11de-8c15-676ddc5f2b81");
}
