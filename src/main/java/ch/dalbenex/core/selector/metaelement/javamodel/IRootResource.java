/*
 * Root element specialised as a root resource, with a fixed resource id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface IRootResource extends IRootElement {
  public static final INode TYPE_ID = new Resource("936e06b0-d061-11de-8935-ed0aff063dbf");
}
