/*
 * Contract for a thread-safe history of undo operations keyed by sets of edit contexts. DUMMY
 * records nothing and never returns an operation.
 */
package ch.dalbenex.core.undo;

import java.util.Set;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface IJobOperationHistory {

    IJobOperationHistory DUMMY = new DummyOperationHistory();

    void register(Set<IEditContext> editContexts, IJobUndoOperation operation);

    /**
     * Null when no operation is available for the given contexts.
     */
    @CheckForNull
    IJobUndoOperation getLastOperation(Set<IEditContext> editContexts);

    void pruneHistory(IEditContext editContext);

    void undo(IJobUndoOperation operation);

    void redo(IJobUndoOperation operation);
}
