/*
 * History that records nothing: register, prune, undo and redo do nothing, and getLastOperation
 * always returns null, so callers never find an operation to undo.
 */
package ch.dalbenex.core.undo;

import java.util.Set;

import javax.annotation.CheckForNull;

public class DummyOperationHistory implements IJobOperationHistory {

    /**
     * Protected; the shared instance is IJobOperationHistory.DUMMY.
     */
    protected DummyOperationHistory() {
    }

    @Override
    public void register(Set<IEditContext> editContexts, IJobUndoOperation operation) {
    }

    @Override
    public void pruneHistory(IEditContext editContext) {
    }

    @Override
    @CheckForNull
    public IJobUndoOperation getLastOperation(Set<IEditContext> editContexts) {
        return null;
    }

    @Override
    public void undo(IJobUndoOperation operation) {
    }

    @Override
    public void redo(IJobUndoOperation operation) {
    }
}
