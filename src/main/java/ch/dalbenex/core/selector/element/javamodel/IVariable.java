/*
 * Text-container type adding one reference, to an ICode, through selectCode; Variable implements
 * it and provides the reverse lookup.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.selector.metaelement.javamodel.ITextContainer;
import ch.dalbenex.core.selector.token.javamodel.ICode;

public interface IVariable extends ITextContainer {

  INode TYPE_ID = new Resource("ad5986ea-c947-11de-95d0-4912b8dc029a");

  ICode selectCode();

}
