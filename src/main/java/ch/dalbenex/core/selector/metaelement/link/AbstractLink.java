/*
 * Base class for links that remember a start element and a parent type and later write the
 * resolved targets back into a property. restoreLink sets the restored flag before it calls the
 * subclass's doRestore, so a link built on this base restores at most once. restoreLinks calls
 * restoreLink on each given link in iteration order, including links that do not extend this base.
 */
package ch.dalbenex.core.selector.metaelement.link;

import ch.dalbenex.core.selector.metaelement.IElement;
import ch.dalbenex.core.selector.metaelement.IParentElement;
import ch.dalbenex.util.Assert;

public abstract class AbstractLink<P extends IParentElement> implements ILink  {

    protected final IElement fLinkStartElement;

    protected final Class<P> fParentType;
    
    private boolean fIsRestored;

    @SuppressWarnings("restricted")
    public AbstractLink(IElement linkStartElement, Class<P> parentType) {
        Assert.assertNotNull(linkStartElement);
        fLinkStartElement = linkStartElement;
        fParentType = parentType;
        fIsRestored = false;
    }
    
    public boolean isRestored() {
        return fIsRestored;
    }

    @Override
    public void restoreLink() {
        // The assertion runs before the flag is set, so a second call fails here instead of
        // writing the property again.
        Assert.assertFalse("already restored", fIsRestored);
        fIsRestored = true;
        doRestore();
    }
    
    @SuppressWarnings({"restricted", "hiding"})
    protected abstract void doRestore();

    @SuppressWarnings({"restricted", "hiding"})
    public static void restoreLinks(Iterable<ILink> links) {
        for (ILink link : links) {
            link.restoreLink();
        }
    }
}
