/*
 * Undoable job operation that exposes its changes and participant. isObsolete and merge let it be
 * combined with another operation; instances are not thread-safe.
 */
package ch.dalbenex.core.undo;

import ch.dalbenex.core.resourcepool.ChangeCollection;

import net.jcip.annotations.NotThreadSafe;

@NotThreadSafe
public interface IJobUndoOperation {

    boolean canUndo();

    void undo();

    boolean canRedo();

    void redo();

    String getName();

    boolean isObsolete(IJobUndoOperation operation);

    void merge(IJobUndoOperation operation);

    ChangeCollection getChanges();

    IUndoRedoParticipant getUndoRedoParticipant();
}
