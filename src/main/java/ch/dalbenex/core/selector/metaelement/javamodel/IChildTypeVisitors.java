/*
 * Named resource type for child-type visitors, carrying only a fixed resource id and no further
 * members.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

public interface IChildTypeVisitors extends INamedResource {
  public static final INode TYPE_ID = new Resource("d3adcc1a-1727-11df-bec9-23bf5273ccfa");

}
