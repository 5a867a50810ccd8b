/*
 * Passes invalidate and revalidate calls on to a child observer with only the elements the filter
 * accepts, and skips the child call when none remain.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.filter.IFilter;

import java.util.List;

public class FilteredInvalidationObserver implements IInvalidationObserver{

    private final IFilter<? super IElement> fFilter;
    
    private final IInvalidationObserver fChildObserver;
        
    public FilteredInvalidationObserver(final IFilter<? super IElement> filter, final IInvalidationObserver childObserver) {
        fFilter = filter;
        fChildObserver = childObserver;
    }
    
    /**
     * Both callbacks use this same filter, so the child gets matching invalidate and revalidate
     * sets as long as the filter gives the same answer for an element each time.
     */
    private List<IElement> filter(final Iterable<IElement> elements) {
        return CollectionUtil.filter(elements, fFilter);
    }
        
    @Override
    public void invalidate(final Iterable<IElement> elements) {
        final List<IElement> filteredElement = filter(elements);
        if (filteredElement.isEmpty()) {
            return;
        }
        fChildObserver.invalidate(filteredElement);
    }
    
    @Override
    public void revalidate(final Iterable<IElement> elements) {
        final List<IElement> filteredElement = filter(elements);
        if (filteredElement.isEmpty()) {
            return;
        }
        fChildObserver.revalidate(filteredElement);
    }
    
}
