/*
 * Two-state undo/redo base: an operation starts undoable, and the final undo() and redo() methods
 * flip between the states. Each checks the current state with an assertion before calling the
 * subclass hook.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.util.Assert;

public abstract class AbstractUndoOperation {
    protected final String fName;

    private enum State {
        UNDOABLE, REDOABLE
    }

    /**
     * Starts UNDOABLE, so the first legal call is undo(); redo() only becomes legal after an undo.
     */
    private State fState = State.UNDOABLE;

    public AbstractUndoOperation(String name) {
        fName = name;
    }

    public boolean canRedo() {
        if (fState == State.REDOABLE) {
            return true;
        }
        return false;
    }

    public boolean canUndo() {
        if (fState == State.UNDOABLE) {
            return true;
        }
        return false;
    }

    public final void redo() {
        Assert.assertTrue("redo() called but canRedo() == false", canRedo());
        internalRedo();
        // The state changes only after internalRedo returns; if the hook throws, the state stays
        // REDOABLE.
        fState = State.UNDOABLE;
    }

    public final void undo() {
        Assert.assertTrue("undo() called but canUndo() == false", canUndo());
        internalUndo();
        fState = State.REDOABLE;
    }

    public String getName() {
        return fName;
    }

    protected abstract void internalRedo();

    protected abstract void internalUndo();
}
