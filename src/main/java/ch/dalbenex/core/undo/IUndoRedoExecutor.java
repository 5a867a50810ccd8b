/*
 * Applies one patch within one edit context; undo and redo call it per context.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.patch.IPatch;

public interface IUndoRedoExecutor {
    void execute(IEditContext editContext, IPatch patch);
}
