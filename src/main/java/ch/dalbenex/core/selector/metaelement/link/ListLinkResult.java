/*
 * Pairs the property a link factory created with an optional link that fills it later; the link is
 * null when the factory left nothing to restore.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.impl.property.IAsListProperty;

import javax.annotation.CheckForNull;

public class ListLinkResult<P> {
    @SuppressWarnings("restricted")
    private final IAsListProperty<P> fListProperty;

    @CheckForNull
    @SuppressWarnings({"restricted", "hiding"})
    private final IListLink<P> fLink;

    @SuppressWarnings({"hiding"})
    public ListLinkResult(IAsListProperty<P> listProperty, @CheckForNull IListLink<P> link) {
        fListProperty = listProperty;
        fLink = link;
    }

    @SuppressWarnings("restricted")
    public IAsListProperty<P> getListProperty() {
        return fListProperty;
    }

    @CheckForNull
    @SuppressWarnings("restricted")
    public IListLink<P> getLink() {
        return fLink;
    }
}
