/*
 * Use relation with an added link type, identified by a fixed resource id and implemented by
 * LinkRelation.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IUseRelation;

public interface ILinkRelation extends IUseRelation {
  public static final INode TYPE_ID = new Resource("a8b19af1-03d3-11e1-aed6-23e6363ba8a2");

  public ILinkType selectLinkType();

}
