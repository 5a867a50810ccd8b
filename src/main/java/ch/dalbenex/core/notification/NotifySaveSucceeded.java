/*
 * Reports a completed save: the patch that was saved, its edit context, and whether the save
 * touched the file system, on top of the base pool pair. Visitors reach it through accept, and
 * equality and hash cover all three fields besides the base values. A copy keeps every field and
 * swaps only the pools.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.undo.IEditContext;

public class NotifySaveSucceeded extends EditContextNotification {

	private final IPatch fChanges;
	
	/**
	 * Indicates if save resulted in operations that modified the file system.
	 */
	private final boolean fFileSystemChanged;
	
	public NotifySaveSucceeded(IImmutableResourcePool preResourcePool,
			IImmutableResourcePool postResourcePool, IEditContext editContext, IPatch changes, boolean fileSystemChanged) {
		super(preResourcePool, postResourcePool, editContext);
		fChanges = changes;
		fFileSystemChanged = fileSystemChanged;
	}

	public IPatch getChanges() {
		return fChanges;
	}
	
	public boolean getFileSystemChanged() {
		return fFileSystemChanged;
	}
	
	@Override
	public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}
	
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + fChanges.hashCode();
        result = 31 * result + fEditContext.hashCode();
        // The flag folds in as 1234 when true and 0 when false, so a true flag adds 1234 after the
        // running result is multiplied by 31.
        result = 31 * result + (fFileSystemChanged ? 1234 : 0);
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (!super.equals(obj)) {
            return false;
        }
        
        final NotifySaveSucceeded other = (NotifySaveSucceeded) obj;
        
        if (!fChanges.equals(other.fChanges)) {
            return false;
        }
        if (!fEditContext.equals(other.fEditContext)) {
            return false;
        }
        // Two reports on the same patch and edit context still differ when only one of them
        // changed the file system.
        if (fFileSystemChanged != other.fFileSystemChanged) {
            return false;
        }
        return true;
    }
    
	/**
	 * No callback is held here, so the copy carries the patch, edit context and flag over as they
	 * are.
	 */
	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool, final IImmutableResourcePool postResourcePool) {
		return new NotifySaveSucceeded(preResourcePool, postResourcePool, fEditContext, fChanges, fFileSystemChanged);
	}
}
