/*
 * Contract with two single-valued references, the implemented text selector aspect interface and a
 * link selector; TextSelectorAspectImplementation fulfils it, mirroring the resource selector
 * variant.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.ITextSelectorAspectInterface;

public interface ITextSelectorAspectImplementation extends IAbstractAspectImplementation {

  INode TYPE_ID = new Resource("30d7e410-b46f-11e1-8107-93c930a749c9");

  ITextSelectorAspectInterface selectImplements();

  ILinkSelector selectSelector();

}
