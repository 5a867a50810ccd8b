/*
 * Meta class for elements, an IClass with its own fixed resource id; ElementMetaClass implements
 * it.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IClass;

public interface IElementMetaClass extends IClass {
  public static final INode TYPE_ID = new Resource("358a2a19-ceab-11de-8d15-231670afc642");
}
