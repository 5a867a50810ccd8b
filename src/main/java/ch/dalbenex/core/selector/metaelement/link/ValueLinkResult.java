/*
 * Pairs a value property with an optional value link of the same type parameter, both fixed once
 * in the constructor and only read back through getters.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.impl.property.IAsValueProperty;

import javax.annotation.CheckForNull;

@SuppressWarnings("hiding")
public class ValueLinkResult<P> {
    @SuppressWarnings("restricted")
    private final IAsValueProperty<P> fValueProperty;

    @CheckForNull
    @SuppressWarnings({"restricted", "hiding"})
    private final IValueLink<P> fLink;

    @SuppressWarnings({"hiding"})
    public ValueLinkResult(IAsValueProperty<P> valueProperty, @CheckForNull IValueLink<P> link) {
        fValueProperty = valueProperty;
        fLink = link;
    }

    @SuppressWarnings("restricted")
    public IAsValueProperty<P> getValueProperty() {
        return fValueProperty;
    }

    /**
     * Returns null when the constructor received no link, so callers must check before use.
     */
    @CheckForNull
    @SuppressWarnings("restricted")
    public IValueLink<P> getLink() {
        return fLink;
    }

}
