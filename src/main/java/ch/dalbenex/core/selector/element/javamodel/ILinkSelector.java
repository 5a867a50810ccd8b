/*
 * Adds only a type identifier, which LinkSelector hands to its superclass constructor.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ILinkSelector extends ISelectorBase {

  INode TYPE_ID = new Resource("4154f3c8-0059-11df-9cc1-374b98a09993");

}
