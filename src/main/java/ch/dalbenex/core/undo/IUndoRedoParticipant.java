/*
 * Hooks that run before and after undo or redo, plus a merge contract: participants reporting the
 * same mergable type can be combined. Stub does nothing in its hooks, merges by returning the
 * other participant, and reports its runtime class as its type. DUMMY is a shared Stub.
 */
package ch.dalbenex.core.undo;

public interface IUndoRedoParticipant {

    public static IUndoRedoParticipant DUMMY = new Stub();

    void preUndo();

    void postUndo();

    void preRedo();

    void postRedo();

    Class<? extends IUndoRedoParticipant> getMergableType();

    IUndoRedoParticipant mergeWith(IUndoRedoParticipant undoRedoParticipant);

    public static class Stub implements IUndoRedoParticipant {
        @Override
        public void preUndo() {
        }

        @Override
        public void postUndo() {
        }

        @Override
        public void preRedo() {
        }

        @Override
        public void postRedo() {
        }

        @Override
        public IUndoRedoParticipant mergeWith(IUndoRedoParticipant undoRedoParticipant) {
            // Drops this stub and keeps the argument, e.g. DUMMY.mergeWith(p) returns p.
            return undoRedoParticipant;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Class<? extends IUndoRedoParticipant> getMergableType() {
            // Runtime class, so each subclass of Stub reports its own type.
            return (Class<? extends IUndoRedoParticipant>) getClass();
        }
    }
}
