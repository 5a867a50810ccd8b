/*
 * Extends a read session so that it can also run write jobs against a modifiable resource pool
 * under its write lock, record undo operations and save changed edit contexts. executeInternal
 * takes the lock, handles pending notifications and enters a shared WriteJobExecutionMonitor that
 * nested jobs reenter. It then runs the job and leaves the monitor. Only the outermost run
 * collects changes, registers or merges an undo operation and saves the affected edit contexts.
 * Save completion callbacks are passed through the subclass's dispatch, and saves requested by
 * executeAndSave are awaited only after the lock is released. init must run after construction to
 * attach the scope notification listeners.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.resourcepool.ChangeCollection;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IInvalidationScopeNotificationObservable;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.core.resourcepool.NoChangeCollector;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.resourcestore.CountDownLatchCallback;
import ch.dalbenex.core.resourcestore.FinishCallbackMultiplexer;
import ch.dalbenex.core.resourcestore.IFinishCallback;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.EditContextUtil;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.IJobOperationFactory;
import ch.dalbenex.core.undo.IJobOperationHistory;
import ch.dalbenex.core.undo.IJobUndoOperation;
import ch.dalbenex.core.undo.IUndoRedoExecutor;
import ch.dalbenex.core.undo.IUndoRedoParticipant;
import ch.dalbenex.core.update.ApplyPatchJob;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.run.IJoinable;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.annotation.OverridingMethodsMustInvokeSuper;

import net.jcip.annotations.GuardedBy;

public abstract class AbstractWriteSession extends AbstractReadSession implements IWriteSession {

	private final IJobOperationHistory fJobOperationHistory;

	private final IJobOperationFactory fJobOperationFactory;

	private final IEditContext fEditContext;

	@CheckForNull
	private IModifiableResourcePool fWriteResourcePool;

	/**
	 * Non-null only while a write job runs; nested executes reuse the same monitor instead of
	 * creating a new one.
	 */
	@GuardedBy("ResourcePool write lock")
	@CheckForNull
	private WriteJobExecutionMonitor fWriteJobExecutionMonitor = null;

	@Nullable
	private IInvalidationScopeNotificationObservable fScopeNotificationObservable;

  private IDependencyUpdater fDependencyUpdater;

	/**
	 * Stays DUMMY until init attaches real listeners; internalDispose removes them and restores
	 * DUMMY.
	 */
	private IListenerHandle fNotifcationListeneners = IListenerHandle.DUMMY;


	// notification listeners are attached later in init()
	protected AbstractWriteSession(IModifiableResourcePool resourcePool,
			IJobExecutionContextBinding jobExecutionContextBinding, IImmutableResourcePool initialContents,
			IEditContext editContext, IInvalidationScopeNotificationObservable scopeNotificationObservable,
			IJobOperationHistory jobOperationHistory, IJobOperationFactory jobOperationFactory, IReadJobCache cache,
			IDependencyUpdater dependencyUpdater) {
	  super(cache, dependencyUpdater,jobExecutionContextBinding, initialContents, editContext.getSessionContext());
	  fDependencyUpdater = dependencyUpdater;
		fWriteResourcePool = resourcePool;
		fJobOperationHistory = jobOperationHistory;
		fJobOperationFactory = jobOperationFactory;
		fScopeNotificationObservable = scopeNotificationObservable;
		fEditContext = editContext;

	}
	
	/**
	 * Listeners are attached here rather than in the constructor; overriding methods must call
	 * super, or no scope notifications are received.
	 */
	@OverridingMethodsMustInvokeSuper
	protected void init() throws UnknownScopeException{
		fNotifcationListeneners = attachScopeNotificationListeners(fScopeNotificationObservable, fDependencyUpdater);
	}

	@Override
	protected void checkReadReourcePoolConsistency(IImmutableResourcePool resourcePool) {
		// While a write job runs, every pool that is notified must match the write pool's current
		// state; any other pool is treated as an out-of-order notification.
		if (fWriteJobExecutionMonitor != null) {
			Assert.assertTrue("resourcepool notification out of order",
							getWriteResourcePool().isCurrentState(resourcePool));
		}
	}

	
	protected abstract void handlePendingNotifications();

	protected final IModifiableResourcePool getWriteResourcePool() {
		Assert.assertNotNull("Session already disposed!", fWriteResourcePool); //$NON-NLS-1$
			return fWriteResourcePool;
	}

	@Override
	public final IEditContext getEditContext() {
		return fEditContext;
	}

	@Override
	public <T> T execute(WriteJob<T> job, IEditContext context) {
		return execute(job, context, false, IUndoRedoParticipant.DUMMY);
	}

	@Override
	public <T> T execute(WriteJob<T> job, IEditContext context, boolean mergeUndoHistory,
			IUndoRedoParticipant undoRedoListener) {
		return executeInternal(job, context, mergeUndoHistory, false, undoRedoListener);
	}

	@Override
	@Nullable
	public <T> T executeAndSave(WriteJob<T> job) {
		return executeInternal(job, getEditContext(), false, true, IUndoRedoParticipant.DUMMY);
	}

	@Override
	public boolean isValid() {
		checkThreadAccess();
		if (isDisposed()) {
			return false;
		}

		IResourceScope scope = EditContextUtil.toScopeOrNull(fEditContext);
		if (scope == null) {
			// edit contexts without a scope are always valid
			return true;
		}

		// Checked directly because getWriteResourcePool would assert instead of returning false.
		if (fWriteResourcePool == null) {
			return false;
		}

		return getWriteResourcePool().contains(scope);
	}

	@Override
	public boolean hasChanges() {
		checkThreadAccess();
		return getWriteResourcePool().hasChanges(getEditContext());
	}

	@Override
	public void discard() throws ResourcePoolException {
		checkThreadAccess();
		IModifiableResourcePool writeResourcePool = getWriteResourcePool();
		// The existence check and the discard both happen under the write lock; the early return
		// still releases it through finally.
		ILock lock = writeResourcePool.acquireWriteLock();
		try {
			if (!getEditContext().existsIn(this)) {
				return;
			}
			// Pending notifications are processed before the pool is changed, so the session's
			// view is current when discarding.
			handlePendingNotifications();
			writeResourcePool.discard(getEditContext());
		} finally {
			lock.release();
		}
	}

	@Override
	public void save() throws ResourcePoolException {
		CountDownLatchCallback callback = new CountDownLatchCallback();
		IJoinable joinable = save(callback);
		// Joins the save and then waits on the latch. An exception is thrown only when a
		// notification arrived and reported failure; if no notification was received, the method
		// returns quietly.
		boolean notificationReceived = awaitSave(joinable, callback.getLatch());
		if (notificationReceived && !callback.wasSaveSuccessful()) {
			throw new ResourcePoolException("Save failed"); //$NON-NLS-1$
		}
	}

	@Override
	public IJoinable save(IFinishCallback callback) throws ResourcePoolException {
		checkThreadAccess();
		IModifiableResourcePool writeResourcePool = getWriteResourcePool();
		ILock lock = writeResourcePool.acquireWriteLock();
		try {
			handlePendingNotifications();
			// The caller's callback is wrapped so that finish is delivered through dispatch rather
			// than on the thread that completes the save.
			return writeResourcePool.save(getEditContext(), new DispatchFinishCallback(callback));
		} finally {
			lock.release();
		}
	}

	protected abstract void dispatch(Runnable runnable);

	private void save(Set<IEditContext> editContexts, boolean includeOwnEditContext,
			FinishCallbackMultiplexer fileSystemCallbackSignal) {
		// With includeOwnEditContext set, the ignored context is null; equals(null) is false, so
		// every context in the set is saved.
		IEditContext ignoredEditContext = includeOwnEditContext ? null
				: getEditContext();
		for (IEditContext context : editContexts) {
			if (context.equals(ignoredEditContext)) {
				continue;
			}

			// Each save takes its own callback from the multiplexer, so the multiplexer can signal
			// finish for all saves started during the job.
			getWriteResourcePool().save(context,
					fileSystemCallbackSignal.consumeCallBack(IJoinable.FINISHED));
		}
	}

	protected boolean awaitSave(IJoinable joinable, CountDownLatch latch) {
		joinable.join();
		return awaitSave(latch);
	}

	protected abstract boolean awaitSave(CountDownLatch latch);

	@Nullable
	protected <T> T executeInternal(WriteJob<T> job, IEditContext writeContext, boolean merge, boolean save,
			IUndoRedoParticipant undoRedoListener) {
		checkThreadAccess();
		checkNotNotifying();

		// Without save, the multiplexer gets the IGNORE callback and nothing is awaited
		// afterwards.
		CountDownLatchCallback awaitSaveFinishCallBack = save ? new CountDownLatchCallback() : null;
		IFinishCallback threadSaveFinishCallback = awaitSaveFinishCallBack != null?new DispatchFinishCallback(awaitSaveFinishCallBack):IFinishCallback.IGNORE;
		FinishCallbackMultiplexer finishCallbackMultiplexer = new FinishCallbackMultiplexer(threadSaveFinishCallback);
		T result;
		ILock lock = getWriteResourcePool().acquireWriteLock();
		try {	
			handlePendingNotifications();
			// Entered after the lock is taken and pending notifications are handled, so the
			// monitor only exists while the lock is held.
			WriteJobExecutionMonitor executionMonitor = enterWriteJobExecution(merge, save, undoRedoListener, finishCallbackMultiplexer);
			try {
				result = executeInternal(writeContext, job, executionMonitor);
			} finally {
				// The monitor is left even when the job throws, so a failed nested job does not
				// leave the session marked as executing.
				leaveWriteJobExecution();
			}			
		} finally {
			lock.release();
			// saves are awaited only after the write lock was released
			IJoinable joinable = finishCallbackMultiplexer.startSignalFinish(false);
			// Waiting happens only for executeAndSave (save true) and only when the multiplexer
			// returned a joinable.
			if(joinable!=null && awaitSaveFinishCallBack != null){
				awaitSave(joinable,awaitSaveFinishCallBack.getLatch());
			}
		}

		return result;
	}

	@Override
	public <C extends IIndexChange> void updateIndex(IIndex<C> index, C change) {
		getWriteResourcePool().updateIndex(index, change);
	}

	protected void checkNotNotifying() {
		Assert.assertFalse("cannot execute writejob during notification", isNotifying()); //$NON-NLS-1$
	}

	protected abstract boolean isNotifying();

	private WriteJobExecutionMonitor enterWriteJobExecution(boolean merge, boolean save,
			IUndoRedoParticipant undoRedoListener, FinishCallbackMultiplexer saveFinishCallBacks) {
		// The first entry fixes merge, the save callbacks and the participant for the whole
		// execution; nested entries only pass save and the participant to reenter, and their own
		// multiplexer is not attached.
		if (fWriteJobExecutionMonitor == null) {
			fWriteJobExecutionMonitor = new WriteJobExecutionMonitor(merge, save, undoRedoListener,
					saveFinishCallBacks);
		} else {
			fWriteJobExecutionMonitor.reenter(save, undoRedoListener);
		}
		return fWriteJobExecutionMonitor;
	}

	private void leaveWriteJobExecution() {
		Assert.assertNotNull(fWriteJobExecutionMonitor);
		// The monitor is cleared only when leave reports true; otherwise an outer job is still
		// running.
		if (fWriteJobExecutionMonitor.leave()) {
			fWriteJobExecutionMonitor = null;
		}
	}

	protected boolean isExecuting() {
		if (fWriteJobExecutionMonitor != null) {
			return true;
		}
		return false;
	}

	private <T> T executeInternal(IEditContext editContext, WriteJob<T> job,
			WriteJobExecutionMonitor executionMonitor) {
		// Nested jobs use NoChangeCollector, so they produce no undo operation and no save of
		// their own; the outermost job's collection covers them.
		if (!executionMonitor.isTopLevel()) {
			return getWriteResourcePool().execute(getExecutionContext(), editContext, job,
					NoChangeCollector.INSTANCE);
		}
		ChangeCollection changeCollection = new ChangeCollection();
		T result = getWriteResourcePool().execute(getExecutionContext(), editContext, job,
				changeCollection);
		// An undo operation is created only for a non-empty collection that reports itself as top
		// level.
		if (!changeCollection.isEmpty() && changeCollection.isTopLevel()) {
			createUndoOperation(job.getName(), changeCollection, editContext, executionMonitor);
		}
		// Saves run even when nothing changed, in which case the set is empty. The job's own edit
		// context is saved only when top-level save is enabled.
		save(changeCollection.getEditContexts(), executionMonitor.isTopLevelSaveEnabled(), executionMonitor.getSaveFinishCallBack());
		return result;
	}

	private void createUndoOperation(String name, ChangeCollection changeCollector, IEditContext editContext,
			WriteJobExecutionMonitor executionMonitor) {
		UndoRedoExecutor undoRedoExecutor = new UndoRedoExecutor(getWriteResourcePool(),
				getExecutionContext(), editContext, executionMonitor.isTopLevelSaveEnabled());
		IJobUndoOperation operation = fJobOperationFactory.createUndoOperation(name, changeCollector,
				undoRedoExecutor, executionMonitor.getUndoParticipant());
		// The factory may return null, in which case no undo step is recorded.
		if (operation == null) {
			return;
		}
		Set<IEditContext> editContexts = changeCollector.getEditContexts();
		// The job's own edit context is added so that the history entry also covers it when the
		// job only changed other contexts.
		editContexts.add(editContext);
		// Merging is attempted only when the outermost execute requested it; otherwise every
		// operation is registered as its own history entry.
		if (executionMonitor.isTopLevelMergeEnabled() && mergeIfObsolete(operation, editContexts)) {
			return;
		}

		fJobOperationHistory.register(editContexts, operation);
	}

	private boolean mergeIfObsolete(IJobUndoOperation operation, Set<IEditContext> editContexts) {
		IJobUndoOperation lastOperation = fJobOperationHistory.getLastOperation(editContexts);
		if (lastOperation != null && lastOperation.isObsolete(operation)) {
			// The new operation is folded into the last registered one, so undo reverts both as a
			// single step.
			lastOperation.merge(operation);
			return true;
		}
		return false;
	}

	/**
	 * Forwards finish through the session's dispatch, capturing both flags for the later run.
	 */
	private class DispatchFinishCallback implements IFinishCallback {

		private final IFinishCallback fCallback;

		private DispatchFinishCallback(IFinishCallback callback) {
			fCallback = callback;
		}

		@Override
		public void finish(final boolean fileSystemChanged, final boolean saveSuccessful) {
			dispatch(new Runnable() {

				@Override
				public void run() {
					fCallback.finish(fileSystemChanged, saveSuccessful);
				}

			});
		}

	}

	/**
	 * Applies undo or redo patches through the pool under its write lock, without collecting
	 * changes.
	 */
	private static class UndoRedoExecutor implements IUndoRedoExecutor {

		private final IModifiableResourcePool fResourcePool;

		private final JobExecutionContext fContext;

		private final IEditContext fEditContext;

		private final boolean fSave;

		public UndoRedoExecutor(IModifiableResourcePool resourcePool, JobExecutionContext context, IEditContext editContext, boolean save) {
			fResourcePool = resourcePool;
			fContext = context;
			fEditContext = editContext;
			fSave = save;
		}

		@Override
		@Nullable
		public void execute(IEditContext editContext, IPatch patch) {
			ILock lock = fResourcePool.acquireWriteLock();
			try {
				fResourcePool.execute(fContext, editContext, new ApplyPatchJob(patch, false), NoChangeCollector.INSTANCE);
				// Saves when the original job saved, or when the patch targets a context other
				// than the job's own. For example, with save false and a patch for the job's own
				// context, the result stays unsaved.
				if (fSave || !fEditContext.equals(editContext)) {
					fResourcePool.save(editContext);
				}
			} finally {
				lock.release();
			}
		}

	}

	@Override
	protected void internalDispose() {
		// References are cleared and listeners removed before the superclass disposes the shared
		// read state.
		fScopeNotificationObservable = null;
		fWriteResourcePool = null;
		fNotifcationListeneners.remove();
		fNotifcationListeneners = IListenerHandle.DUMMY;
		fDependencyUpdater = null;
		super.internalDispose();
	}

}
