/*
 * Tracks one transaction's session, edit and async update contexts, plus its nesting depth and a
 * success flag. Depth starts at 1, reenter raises it and leave lowers it, returning true when it
 * reaches zero. Example: create (1), reenter (2), leave returns false (1), leave returns true (0).
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.undo.IEditContext;

public class TransactionContext {

	private final ISessionContext fSessionContext;
	private final IEditContext fEditContext;
	private final IAsyncUpdateContext fAsyncUpdateContext;
	/**
	 * Starts at 1 because the creator counts as the first entry.
	 */
	private int fReentrance = 1;
	private boolean fSucceeded = false;

	public TransactionContext(ISessionContext sessionContext, IEditContext editContext, IAsyncUpdateContext asyncUpdateContext) {
		fSessionContext = sessionContext;
		fEditContext = editContext;
		fAsyncUpdateContext = asyncUpdateContext;
	}

	public boolean isToplevel() {
		if (fReentrance == 1) {
			return true;
		}
		return false;
	}

	public ISessionContext getSessionContext() {
		return fSessionContext;
	}

	public IEditContext getEditContext() {
		return fEditContext;
	}

	public IAsyncUpdateContext getAsyncUpdateContext() {
		return fAsyncUpdateContext;
	}

	public void reenter(ISessionContext sessionContext, IEditContext editContext) {
		// Rejects a nested entry whose session context differs, leaving the depth unchanged.
		if (!sessionContext.equals(fSessionContext)) {
			throw new ResourcePoolException("Incompatible session context in reentrance: " + sessionContext + "!=" + fSessionContext);
		}
		fReentrance++;
	}

	public boolean leave() {
		// The flag is reset on every leave, so after an inner leave markSucceeded must be called
		// again before the outer level reads it.
		fSucceeded = false;
		fReentrance--;
		if (fReentrance == 0) {
			return true;
		}
		return false;
	}

	public void markSucceeded() {
		fSucceeded = true;
	}

	public boolean wasSuccessful() {
		// Once the outermost leave brings the depth to 0, the result can no longer be read.
		if (fReentrance == 0) {
			throw new IllegalStateException("tried to aquire state after leaving transaction");
		}
		return fSucceeded;
	}
}
