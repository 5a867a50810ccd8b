package ch.dalbenex.core.session;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcestore.IFinishCallback;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.IUndoRedoParticipant;
import ch.dalbenex.util.run.IJoinable;

import javax.annotation.Nullable;

/**
 * A read session that can execute write jobs. To pass it where an
 * {@link ch.dalbenex.core.job.IWriteJobExecutor} is expected (e.g. <code>Update.*</code>), wrap it in a
 * {@link SessionWriteExecutionWrapper}.
 */
public interface IWriteSession extends IReadSession {

	IEditContext getEditContext();

	<T> T execute(WriteJob<T> job, IEditContext context);

	<T> T execute(WriteJob<T> job, IEditContext context, boolean mergeUndoHistory, IUndoRedoParticipant undoRedoParticipant);

	@Nullable
	<T> T executeAndSave(WriteJob<T> job);

	boolean hasChanges();

	void discard() throws ResourcePoolException;

	void save() throws ResourcePoolException;

	IJoinable save(IFinishCallback callback) throws ResourcePoolException;

	<C extends IIndexChange> void updateIndex(IIndex<C> index, C change);
}
