/*
 * Notification that saving an edit context failed. It carries the patch that was being saved and
 * whether the file system had already changed before the error. equals and hashCode extend the
 * superclass with the patch, the edit context and the flag, and copy keeps all three while
 * replacing the pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.undo.IEditContext;

public class NotifySaveFailed extends EditContextNotification {
    private final IPatch fChanges;
    private final boolean fFileSystemChanged;

    public NotifySaveFailed(IImmutableResourcePool preModificationPool, IImmutableResourcePool postModificationPool,
            IEditContext editContext, IPatch changes, boolean fileSystemChanged) {
        super(preModificationPool, postModificationPool, editContext);
        fChanges = changes;
        fFileSystemChanged = fileSystemChanged;
    }

    public IPatch getChanges() {
        return fChanges;
    }

    /**
     * Was the changed persisted before the error occurred.
     */
    public boolean getFileSystemChanged() {
        return fFileSystemChanged;
    }

    @Override
    public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination. With superclass hash h, patch hash c, context
        // hash e and the flag set, the result is ((31h + c) * 31 + e) * 31 + 1234; 0 replaces 1234
        // when the flag is false, and overflow simply wraps.
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + fChanges.hashCode();
        result = prime * result + fEditContext.hashCode();
        result = prime * result + (fFileSystemChanged ? 1234 : 0);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;

        NotifySaveFailed other = (NotifySaveFailed) obj;
        if (!fChanges.equals(other.fChanges))
            return false;
        if (!fEditContext.equals(other.fEditContext))
            return false;
        if (fFileSystemChanged != other.fFileSystemChanged)
            return false;

        return true;
    }

    @Override
    public IResourcePoolNotification copy(IImmutableResourcePool preResourcePool,
            IImmutableResourcePool postResourcePool) {
        return new NotifySaveFailed(preResourcePool, postResourcePool, fEditContext, fChanges, fFileSystemChanged);
    }

}
