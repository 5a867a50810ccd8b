/*
 * Named resource type for an element factory, carrying only a fixed resource id and no methods.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.INamedResource;

public interface IElementFactory extends INamedResource {
  public static final INode TYPE_ID = new Resource("a7bfcc08-0feb-11df-867f-fbde3c4247ac");

}
