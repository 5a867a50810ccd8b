/*
 * A text-container type whose one added query, selectText, returns its stored string; Text
 * implements it.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.metaelement.javamodel.ITextContainer;

public interface IText extends ITextContainer {

  INode TYPE_ID = new Resource("9f25a99e-c947-11de-95d0-4912b8dc029a");

  String selectText();

}
