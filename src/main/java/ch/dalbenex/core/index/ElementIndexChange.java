/*
 * Describes one change to the element index: either the element that changed, or, for the shared
 * INDEX_REPLACED instance, no element at all, so getChangedElement returns null.
 */
package ch.dalbenex.core.index;

import ch.dalbenex.core.selector.metaelement.IElement;

import javax.annotation.CheckForNull;

public final class ElementIndexChange implements IIndexChange {

    public static final ElementIndexChange INDEX_REPLACED = new ElementIndexChange();

    @CheckForNull
    private final IElement fElement;

    private ElementIndexChange() {
        fElement = null;
    }

    public ElementIndexChange(final IElement element) {
        fElement = element;
    }

    @CheckForNull
    public IElement getChangedElement() {
        return fElement;
    }

}
