/*
 * Tracks how deeply write jobs are nested inside one outer write job. It keeps the outer job's
 * merge and save flags, gathers each nested job's undo/redo participant into one nested
 * participant, and holds the save finish callbacks. The constructor stands for the outermost job,
 * each reenter marks one more nested job and each leave marks one job ending, so calls to reenter
 * and leave must come in pairs.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.resourcestore.FinishCallbackMultiplexer;
import ch.dalbenex.core.undo.IUndoRedoParticipant;
import ch.dalbenex.core.undo.NestedUndoRedoParticipant;
import ch.dalbenex.util.Assert;

public class WriteJobExecutionMonitor {

	private final NestedUndoRedoParticipant fUndoRedoParticipant;

	private final boolean fTopLevelMerge;

	private final boolean fTopLevelSave;

	private final FinishCallbackMultiplexer fSaveFinishCallBacks;

	/**
	 * Starts at 1 because creating the monitor counts as entering the outermost job, and
	 * isTopLevel holds only at this depth.
	 */
	private int fReentrance = 1;

	public WriteJobExecutionMonitor(final boolean topLevelMerge, final boolean topLevelSave, final IUndoRedoParticipant undoRedoParticipant, final FinishCallbackMultiplexer saveFinishCallBacks) {
		fUndoRedoParticipant = new NestedUndoRedoParticipant(undoRedoParticipant);
		fTopLevelMerge = topLevelMerge;
		fTopLevelSave = topLevelSave;
		fSaveFinishCallBacks = saveFinishCallBacks;
	}

	public void reenter(final boolean save, final IUndoRedoParticipant undoRedoPariticipant) {
		fReentrance++;
		fUndoRedoParticipant.add(undoRedoPariticipant);
		// A nested job whose save flag differs is only logged and still joins; the outer job's
		// flag keeps deciding.
		if (save != isTopLevelSaveEnabled()) {
			Assert.logError("Nested write job differes in save flag: " + save + "!=" + isTopLevelSaveEnabled());
		}
	}

	/**
	 * Returns true only when the outermost job leaves: starting at 1, one reenter gives 2, then
	 * leave gives 1 (false) and leave again gives 0 (true).
	 */
	public boolean leave() {
		fReentrance--;
		if (fReentrance == 0) {
			return true;
		}
		return false;
	}

	public boolean isTopLevel() {
		if (fReentrance == 1) {
			return true;
		}
		return false;
	}

	public boolean isTopLevelMergeEnabled() {
		return fTopLevelMerge;
	}

	public boolean isTopLevelSaveEnabled() {
		return fTopLevelSave;
	}

	public IUndoRedoParticipant getUndoParticipant() {
		return fUndoRedoParticipant;
	}

	public FinishCallbackMultiplexer getSaveFinishCallBack() {
		return fSaveFinishCallBacks;
	}

}
