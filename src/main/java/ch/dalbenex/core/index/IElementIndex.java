/*
 * Element index whose changes are ElementIndexChange values and which is told when an element is
 * read.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.selector.metaelement.IElement;

public interface IElementIndex extends IIndex<ElementIndexChange> {

    void readElement(IElement element);

    @Override
    Class<IElementIndex> getIndexInterface();
}
