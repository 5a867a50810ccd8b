/*
 * Only fixes a type identifier, which SearchLineSelector passes to its superclass constructor.
 */
package ch.dalbenex.core.selector.element.javamodel;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Resource;

public interface ISearchLineSelector extends ISelectorBase {

  INode TYPE_ID = new Resource("31d8b339-ecd2-11e4-96aa-8b91fdb1b11e");

}
