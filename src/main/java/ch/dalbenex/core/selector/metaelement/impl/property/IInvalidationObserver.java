/*
 * Receives the elements to mark invalid before a change and to revalidate after it, as
 * CompoundPropertyOperation calls them.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;

public interface IInvalidationObserver {
    
    public void invalidate(final Iterable<IElement> elements);

    public void revalidate(final Iterable<IElement> elements);
    
}
