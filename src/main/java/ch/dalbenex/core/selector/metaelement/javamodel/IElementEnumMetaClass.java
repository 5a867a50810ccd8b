/*
 * Enumeration type for element meta classes, extending IEnum and identified by a fixed resource
 * id.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IEnum;

public interface IElementEnumMetaClass extends IEnum {
  
  public static final INode TYPE_ID = new Resource("485a35df-d5d7-11de-ac76-87d3b9bc0120");
}
