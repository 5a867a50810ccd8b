/*
 * Contract with two single-valued references, the implemented aspect interface and a link
 * selector, each read through a select method; ResourceSelectorAspectImplementation fulfils it.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.javamodel.IAbstractAspectImplementation;
import ch.dalbenex.core.javamodel.IResourceSelectorAspectInterface;

public interface IResourceSelectorAspectImplementation extends IAbstractAspectImplementation {

  INode TYPE_ID = new Resource("c422ad66-0a5c-11df-9b74-a101fe3c08db");

  IResourceSelectorAspectInterface selectImplements();

  ILinkSelector selectSelector();

}
