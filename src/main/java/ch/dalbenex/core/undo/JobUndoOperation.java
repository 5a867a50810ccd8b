/*
 * Undo operation that replays a change collection through an executor, one patch per edit context,
 * with participant hooks before and after. Undo applies each context's undo patch and redo applies
 * each context's execute patch; the base class enforces the alternation between them. Merging adds
 * another operation's changes into this collection and combines the two participants.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.resourcepool.ChangeCollection;
import ch.dalbenex.util.Assert;

import javax.annotation.OverridingMethodsMustInvokeSuper;

public class JobUndoOperation extends AbstractUndoOperation implements IJobUndoOperation {

    private final ChangeCollection fChanges;
    private final IUndoRedoExecutor fUndoRedoExecutor;
    /**
     * Not final: merge replaces it with the merged participant.
     */
    private IUndoRedoParticipant fUndoRedoParticipant;

    public JobUndoOperation(String name, ChangeCollection changes, IUndoRedoExecutor undoRedoExecutor,
            IUndoRedoParticipant undoRedoParticipant) {
        super(name);
        fChanges = changes;
        fUndoRedoExecutor = undoRedoExecutor;
        fUndoRedoParticipant = undoRedoParticipant;
    }

    @Override
    public boolean isObsolete(IJobUndoOperation operation) {
        // Both conditions must hold: the change collection's own obsolescence test and equal
        // mergable participant types. So a Stub and a NestedUndoRedoParticipant never match,
        // whatever their changes.
        if (fChanges.isObsolete(operation.getChanges())
                && fUndoRedoParticipant.getMergableType().equals(operation.getUndoRedoParticipant().getMergableType())) {
            return true;
        }
        return false;
    }

    @Override
    public void merge(IJobUndoOperation operation) {
        // Adds the other operation's changes into this collection, which is the same object
        // getChanges returns.
        fChanges.add(operation.getChanges());
        fUndoRedoParticipant = fUndoRedoParticipant.mergeWith(operation.getUndoRedoParticipant());
    }

    @Override
    public ChangeCollection getChanges() {
        return fChanges;
    }

    @OverridingMethodsMustInvokeSuper
    @Override
    protected void internalRedo() {
        // Hook failures are logged and swallowed, so the patches still run and the post hook still
        // fires.
        try {
            fUndoRedoParticipant.preRedo();
        } catch (Throwable t1) {
            Assert.logError(t1);
        }
        // Contexts are handled in the order getEditContexts yields them. An exception from the
        // executor skips the remaining contexts and postRedo, and the base class then leaves the
        // state REDOABLE.
        for (IEditContext context : fChanges.getEditContexts()) {
            fUndoRedoExecutor.execute(context, fChanges.getExecutePatch(context));
        }
        try {
            fUndoRedoParticipant.postRedo();
        } catch (Throwable t) {
            Assert.logError(t);
        }
    }

    @OverridingMethodsMustInvokeSuper
    @Override
    protected void internalUndo() {
        try {
            fUndoRedoParticipant.preUndo();
        } catch (Throwable t1) {
            Assert.logError(t1);
        }
        // Same flow as redo, but with each context's undo patch; an executor exception leaves the
        // state UNDOABLE.
        for (IEditContext context : fChanges.getEditContexts()) {
            fUndoRedoExecutor.execute(context, fChanges.getUndoPatch(context));
        }
        try {
            fUndoRedoParticipant.postUndo();
        } catch (Throwable t) {
            Assert.logError(t);
        }
    }

    @Override
    public IUndoRedoParticipant getUndoRedoParticipant() {
        return fUndoRedoParticipant;
    }
}
