/*
 * Turns a named change collection into an undo operation, or returns null when nothing should be
 * recorded.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.resourcepool.ChangeCollection;

import javax.annotation.CheckForNull;

public interface IJobOperationFactory {

    IJobOperationFactory DEFAULT = new IJobOperationFactory() {
        @Override
        @CheckForNull
        public IJobUndoOperation createUndoOperation(String name, ChangeCollection changes, IUndoRedoExecutor undoRedoExecutor,
                IUndoRedoParticipant undoRedoParticipant) {
            // Empty change collections yield null, so no operation is created for a job that
            // changed nothing.
            if (changes.isEmpty()) {
                return null;
            }
            return new JobUndoOperation(name, changes, undoRedoExecutor, undoRedoParticipant);
        }
    };

    /**
     * Returns null for every input, so no undo operation is ever created.
     */
    IJobOperationFactory NO_OP_FACTORY = new IJobOperationFactory() {
        @Override
        @CheckForNull
        public IJobUndoOperation createUndoOperation(String name, ChangeCollection changes, IUndoRedoExecutor undoRedoExecutor,
                IUndoRedoParticipant undoRedoParticipant) {
            return null;
        }
    };

    /**
     * Null means no operation was created; callers must check.
     */
    @CheckForNull
    IJobUndoOperation createUndoOperation(String name, ChangeCollection changes, IUndoRedoExecutor undoRedoExecutor,
            IUndoRedoParticipant undoRedoParticipant);
}
