/*
 * Base for notifications tied to an IEditContext: it adds that context to the pre- and
 * post-modification pools held by the superclass, and subclasses read the protected field directly
 * in equals and hashCode.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.undo.IEditContext;

public abstract class EditContextNotification extends AbstractResourcePoolNotification {
    protected final IEditContext fEditContext;

    protected EditContextNotification(IImmutableResourcePool preModificationPool,
            IImmutableResourcePool postModificationPool, IEditContext editContext) {
        super(preModificationPool, postModificationPool);
        fEditContext = editContext;
    }

    public IEditContext getEditContext() {
        return fEditContext;
    }
}
