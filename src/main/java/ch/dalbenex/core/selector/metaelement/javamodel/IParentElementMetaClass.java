/*
 * Element meta class that also names the meta classes its instances may hold as children, through
 * selectAllowedChild.
 */
package ch.dalbenex.core.selector.metaelement.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

import java.util.List;

public interface IParentElementMetaClass extends IElementMetaClass {
  public static final INode TYPE_ID = new Resource("ba44a8a7-cea9-11de-8d15-231670afc642");

  public List<? extends IElementMetaClass> selectAllowedChild();

}
