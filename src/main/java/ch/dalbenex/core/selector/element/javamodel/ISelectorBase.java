/*
 * Combines the line, context, text-container-block and root-resource contracts into one selector
 * type and fixes its identifier; the link and search-line selector interfaces extend it.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.metaelement.javamodel.IAbstractContext;
import ch.dalbenex.core.selector.metaelement.javamodel.IAbstractLine;
import ch.dalbenex.core.selector.metaelement.javamodel.IRootResource;

public interface ISelectorBase extends IAbstractLine, IAbstractContext, IAbstractTextContainerBlock, IRootResource {

  INode TYPE_ID = new Resource("2cd103f5-f951-11e4-9cfa-b9e5442d958e");

}
