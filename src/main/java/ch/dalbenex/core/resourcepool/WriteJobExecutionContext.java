package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.patch.CompositePatch;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.UndoRedoList;
import ch.dalbenex.core.update.ApplyPatchJob;
import ch.dalbenex.util.collection.IMap;

/**
 *
 * Manages the edit contexts of the write jobs that have been executed in the current thread and the session context
 *
 *
 */
public class WriteJobExecutionContext {

	private final ISessionContext fSessionContext;
	private final Modifiable fModifiable;

	private final IChangeTracker fChangeTracker;
	private int fReentrance = 1;

	public WriteJobExecutionContext(ISessionContext sessionContext, Modifiable modifiable, IChangeTracker changeNotifier) {
		fSessionContext = sessionContext;
		fModifiable = modifiable;
		fChangeTracker = changeNotifier;
	}

	public Modifiable getModifiable() {
		return fModifiable;
	}

	public ISessionContext getSessionContext() {
		return fSessionContext;
	}

	/**
	 * Whether the current reentrance is the outermost one.
	 * This is about WriteJob reentrances, not undo reentrances!
	 */
	public boolean isToplevel() {
		if (fReentrance == 1) { return true; }
		return false;
	}

	/**
	 * @return the edit contexts already used so far by the current thread
	 */
	public IMap<IEditContext, UndoRedoList> getLocalChanges() {
		return fChangeTracker.peekChanges();
	}

	public void undoLocalChanges() {
		final CompositePatch patch = new CompositePatch();
		for (final UndoRedoList undoRedoList : fChangeTracker.peekChanges().values()) {
			patch.add(undoRedoList.getUndoPatch());
		}

		fModifiable.execute(new ApplyPatchJob(patch));
	}

	public void reenter(ISessionContext sessionContext, IEditContext editContext) throws ResourcePoolException {
		if (!sessionContext.equals(fSessionContext)) { throw new ResourcePoolException("Incompatible session context in reentrance: " + sessionContext + "!=" + fSessionContext); }

		fReentrance++;
		fChangeTracker.pushChanges(editContext);
	}

	/**
	 *
	 * @return true iff the outermost reentrance was left
	 */
	public boolean leave() {
		fChangeTracker.popChanges();

		fReentrance--;
		if (fReentrance == 0) { return true; }
		return false;
	}
}
