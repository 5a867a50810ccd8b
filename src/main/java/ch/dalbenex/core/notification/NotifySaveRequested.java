/*
 * Carries a save request through the notification visitor, holding the patch to save and its edit
 * context on top of the base class's pre- and post-pool pair. The finish callback given at
 * construction is wrapped in a multiplexer: consumers each take their own callback through
 * consumeCallBack, and startSignalFinish hands back an optional joinable. Equality and hash fold
 * the patch, edit context and multiplexer into the base values. A copy keeps patch and edit
 * context but is built with IGNORE as its callback.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcestore.FinishCallbackMultiplexer;
import ch.dalbenex.core.resourcestore.IFinishCallback;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.util.run.IJoinable;

import javax.annotation.CheckForNull;

public class NotifySaveRequested extends EditContextNotification {

	private final IPatch fChanges;
	
	/**
	 * Wraps the finish callback passed to the constructor. Consumers obtain their own
	 * callback through {@link #consumeCallBack(IJoinable)}; an optional {@link IJoinable}
	 * is returned by {@link #startSignalFinish()}.
	 */
	private final FinishCallbackMultiplexer fCompoundFinishCallback;
	
	public NotifySaveRequested(IImmutableResourcePool preResourcePool,
			IImmutableResourcePool postResourcePool, IEditContext editContext, IPatch changes, IFinishCallback finishCallBack) {
		super(preResourcePool, postResourcePool, editContext);
		fChanges = changes;
		// The caller's callback is wrapped once here; every consumer of this request goes through
		// this one multiplexer, which also takes part in equality.
		fCompoundFinishCallback = new FinishCallbackMultiplexer(finishCallBack);
	}

	@Override
	public <T> T accept(IResourcePoolNotificationVisitor<T> visitor) {
		return visitor.visit(this);
	}
	
	public IPatch getChanges() {
		return fChanges;
	}
	
	/**
	 * Delegates to the shared multiplexer, passing the joiner on unchanged.
	 */
	public IFinishCallback consumeCallBack(final IJoinable joiner) {
		return fCompoundFinishCallback.consumeCallBack(joiner);
	}
	
	/**
	 * May return null, as the annotation marks, so callers must check before joining.
	 */
	@CheckForNull
	public IJoinable startSignalFinish() {
		return fCompoundFinishCallback.startSignalFinish();
	}
	
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each field is folded into the running result by multiplying by 31 and adding its hash,
        // so the order of these lines affects the value.
        result = 31 * result + fChanges.hashCode();
        result = 31 * result + fEditContext.hashCode();
        result = 31 * result + fCompoundFinishCallback.hashCode();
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
        
        final NotifySaveRequested other = (NotifySaveRequested) obj;
        
        if (!fChanges.equals(other.fChanges)) {
            return false;
        }
        if (!fEditContext.equals(other.fEditContext)) {
            return false;
        }
        
        // The callback multiplexer counts for equality, so equal patches and contexts alone are
        // not enough.
        if (!fCompoundFinishCallback.equals(other.fCompoundFinishCallback)) {
            return false;
        }
        
        return true;
    }
    
	/**
	 * Only the pools change; since the copy gets IGNORE instead of the original callback,
	 * finishing through the copy does not reach the original requester.
	 */
	@Override
	public IResourcePoolNotification copy(final IImmutableResourcePool preResourcePool, final IImmutableResourcePool postResourcePool) {
		// the callback is not copied; the copy uses the ignore callback.
		return new NotifySaveRequested(preResourcePool, postResourcePool, fEditContext, fChanges, IFinishCallback.IGNORE);
	}
}
