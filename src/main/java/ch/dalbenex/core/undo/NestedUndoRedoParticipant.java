/*
 * Composite participant that holds at most one participant per mergable type and passes each hook
 * on to all of them. A participant whose type is already present is merged into the existing one.
 * Nested composites are flattened into their members, and DUMMY is ignored. Each hook catches and
 * logs failures per member, so one failing member does not stop the others.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import java.util.Arrays;

public class NestedUndoRedoParticipant implements IUndoRedoParticipant {

    /**
     * Keyed by getMergableType(), with one entry per type; a merge result is stored under its own
     * type.
     */
    private final IMap<Class<? extends IUndoRedoParticipant>, IUndoRedoParticipant> fUndoRedoParticipants = new HashMap<>(1);

    public NestedUndoRedoParticipant(IUndoRedoParticipant... participant) {
        addAll(Arrays.asList(participant));
    }

    public void add(IUndoRedoParticipant undoRedoParticipant) {
        // Identity check: only the shared DUMMY is skipped; other Stub instances are stored.
        if (undoRedoParticipant == IUndoRedoParticipant.DUMMY) {
            return;
        }
        NestedUndoRedoParticipant nestedUndoRedoPariticipant = ObjectUtil.castOrNull(undoRedoParticipant, NestedUndoRedoParticipant.class);
        // Flattening: the other composite's members are re-added one by one, so a composite is
        // never stored as a value here.
        if (nestedUndoRedoPariticipant != null) {
            addAll(nestedUndoRedoPariticipant.fUndoRedoParticipants.values());
            return;
        }

        // Removing first and then putting under the merged result's type means mergeWith may
        // return a different type without leaving the old key behind. Example: with A stored,
        // adding A2 of the same type stores A.mergeWith(A2) in A's place.
        IUndoRedoParticipant lastUndoRedoParticipant = fUndoRedoParticipants.remove(undoRedoParticipant.getMergableType());
        IUndoRedoParticipant newUndoRedoParticipant;
        if (lastUndoRedoParticipant == null) {
            newUndoRedoParticipant = undoRedoParticipant;
        } else {
            newUndoRedoParticipant = lastUndoRedoParticipant.mergeWith(undoRedoParticipant);
        }
        fUndoRedoParticipants.put(newUndoRedoParticipant.getMergableType(), newUndoRedoParticipant);
    }

    private void addAll(Iterable<IUndoRedoParticipant> participants) {
        for (IUndoRedoParticipant participant : participants) {
            add(participant);
        }
    }

    /**
     * Counts distinct mergable types, not calls to add; for example, adding DUMMY leaves the count
     * unchanged.
     */
    public int getNumberOfParticipants() {
        return fUndoRedoParticipants.size();
    }

    @Override
    public Class<? extends IUndoRedoParticipant> getMergableType() {
        return NestedUndoRedoParticipant.class;
    }

    @Override
    public NestedUndoRedoParticipant mergeWith(IUndoRedoParticipant undoRedoParticipant) {
        // Builds a fresh composite so that neither this nor the argument is changed. Adding this
        // flattens its members, then the argument's members merge in type by type.
        NestedUndoRedoParticipant merged = new NestedUndoRedoParticipant();
        merged.add(this);
        merged.add(ObjectUtil.cast(undoRedoParticipant, NestedUndoRedoParticipant.class));
        return merged;
    }

    @Override
    public void preUndo() {
        for (IUndoRedoParticipant listener : fUndoRedoParticipants.values()) {
            try {
                listener.preUndo();
            } catch (Throwable t) {
                Assert.logError(t);
            }
        }
    }

    @Override
    public void postUndo() {
        for (IUndoRedoParticipant listener : fUndoRedoParticipants.values()) {
            try {
                listener.postUndo();
            } catch (Throwable t) {
                Assert.logError(t);
            }
        }
    }

    @Override
    public void preRedo() {
        for (IUndoRedoParticipant listener : fUndoRedoParticipants.values()) {
            try {
                listener.preRedo();
            } catch (Throwable t) {
                Assert.logError(t);
            }
        }
    }

    @Override
    public void postRedo() {
        for (IUndoRedoParticipant listener : fUndoRedoParticipants.values()) {
            try {
                listener.postRedo();
            } catch (Throwable t) {
                Assert.logError(t);
            }
        }
    }
}
