/*
 * Receives resource-pool notifications through handle, which first rotates the pair of read job
 * executors and then lets an inner visitor dispatch the notification to the matching listener
 * groups. Transaction begin and end notifications bracket change notifications. The visitor
 * collects each change's patch into one composite and replays the patch's operations at once as
 * statement and resource callbacks. The collected composite goes to patch update listeners only
 * when the transaction succeeds. Every notify method catches and logs any Throwable from a
 * listener, so one failing listener never stops the rest of its group.
 */
package ch.dalbenex.core.listener;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.classloader.IClassChangeListener;
import ch.dalbenex.core.classloader.IClassObserver;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.IResourcePoolNotificationVisitor;
import ch.dalbenex.core.notification.NotifyAsyncUpdateBegin;
import ch.dalbenex.core.notification.NotifyAsyncUpdateEnd;
import ch.dalbenex.core.notification.NotifyChange;
import ch.dalbenex.core.notification.NotifyClassesChanged;
import ch.dalbenex.core.notification.NotifyClasspathChanged;
import ch.dalbenex.core.notification.NotifyCleared;
import ch.dalbenex.core.notification.NotifyDependenciesChanged;
import ch.dalbenex.core.notification.NotifyDiscarded;
import ch.dalbenex.core.notification.NotifyIndexChanged;
import ch.dalbenex.core.notification.NotifySaveFailed;
import ch.dalbenex.core.notification.NotifySaveRequested;
import ch.dalbenex.core.notification.NotifySaveSucceeded;
import ch.dalbenex.core.notification.NotifyScopeCreated;
import ch.dalbenex.core.notification.NotifyScopeDisposed;
import ch.dalbenex.core.notification.NotifyStructureChange;
import ch.dalbenex.core.notification.NotifyTransactionBegin;
import ch.dalbenex.core.notification.NotifyTransactionFailed;
import ch.dalbenex.core.notification.NotifyTransactionSucceeded;
import ch.dalbenex.core.patch.CompositePatch;
import ch.dalbenex.core.patch.ExternalChangePatch;
import ch.dalbenex.core.patch.IPatch;
import ch.dalbenex.core.patch.ISimplePatchVisitor;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.IEditContextListener;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.SelectSuperRelations;
import ch.dalbenex.core.session.DummySession;
import ch.dalbenex.core.set.INodeSet;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;
import ch.dalbenex.util.listener.ListenerMap;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * Manages the registered change listeners and notifies of IResourcePool related notifications.
 */
@ThreadSafe
public class ResourcePoolObserver implements IStatementObservable, IResourceObservable, IClassObserver {
	
	/**
	 * Visits both notifications and the atomic operations of a patch; one instance keeps the
	 * transaction state that most visit methods check before dispatching.
	 */
	private class NotificationDispatcher implements IResourcePoolNotificationVisitor<NoResult>, ISimplePatchVisitor {
		
		/**
		 * Thread that delivered the latest transaction begin; later in-transaction notifications
		 * assert they arrive on it. It is set at begin and not cleared at end, so it is null only
		 * before the first begin.
		 */
		@CheckForNull
		private volatile Thread fTransactionThread = null;
		
		/**
		 * Non-null exactly between a transaction begin and its succeeded or failed notification,
		 * so it also serves as the "inside transaction" flag the assertions test.
		 */
		@CheckForNull
		private volatile CompositePatch fPatchUpdatePatch = null;
		
		@Override
		public NoResult visit(NotifyCleared notifyCleared) {
			// Clear, discard and save notifications must come outside a transaction, which is
			// checked by the absence of a collecting patch.
			Assert.assertNull("Not expected during transaction!", fPatchUpdatePatch);
			notifyCleared(notifyCleared.getEditContext());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyDiscarded notifyDiscarded) {
			Assert.assertNull("Not expected during transaction!", fPatchUpdatePatch);
			notifyDiscarded(notifyDiscarded.getEditContext());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifySaveRequested notifySaveRequested) {
			Assert.assertNull("Not expected during transaction!", fPatchUpdatePatch);
			notifySaveRequested(notifySaveRequested);
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifySaveSucceeded notifySaveSucceeded) {
			Assert.assertNull("Not expected during transaction!", fPatchUpdatePatch);
			notifySaveSucceeded(notifySaveSucceeded.getEditContext(), notifySaveSucceeded.getChanges());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifySaveFailed notifySaveFailed) {
			Assert.assertNull("Not expected during transaction!", fPatchUpdatePatch);
			notifySaveFailed(notifySaveFailed.getEditContext(), notifySaveFailed.getChanges());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyStructureChange notifyStructureChange) {
			// Carries no transaction check, so structure changes are dispatched whether or not a
			// transaction is open.
			notifyStructureChanged(notifyStructureChange.getScopesAdded(), notifyStructureChange.getScopesRemoved());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyTransactionBegin notifyTransactionBegin) {
			// Nested transactions are rejected; the thread and an empty composite are recorded
			// before transaction listeners run, so changes that follow can be collected.
			Assert.assertNull("Already inside transaction!", fPatchUpdatePatch);
			fTransactionThread = Thread.currentThread();
			fPatchUpdatePatch = new CompositePatch();
			notifyTransactionBegin();
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyChange notifyChange) {
			// The thread check is skipped only while no begin has been seen; the next assertion
			// then fails anyway, because the thread and the patch are set together.
			if (fTransactionThread != null) {
				Assert.assertEquals(fTransactionThread, Thread.currentThread());
			}
			Assert.assertNotNull("Not inside transaction!", fPatchUpdatePatch);
			// The patch is kept for delivery at the end and also walked by this dispatcher at
			// once, so statement and resource listeners hear each operation during the
			// transaction, and patch update listeners hear the whole later.
			fPatchUpdatePatch.add(notifyChange.getPatch());
			notifyChange.getPatch().accept(this);
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyTransactionSucceeded notifyTransactionSucceeded) {
			if (fTransactionThread != null) {
				Assert.assertEquals(fTransactionThread, Thread.currentThread());
			}
			Assert.assertNotNull("Not inside transaction!", fPatchUpdatePatch);
			// The field is cleared before any listener runs, so patch update and transaction end
			// listeners already see the dispatcher outside the transaction.
			CompositePatch patch = fPatchUpdatePatch;
			fPatchUpdatePatch = null;
			notifyAvailablePatchUpdate(patch);
			notifyTransactionEnd();
			return NoResult.NO_RESULT;
		}
		
		/**
		 * A transaction with nothing collected sends no patch update, though transaction end
		 * listeners are still called.
		 */
		private void notifyAvailablePatchUpdate(CompositePatch patch) {
			if (!patch.isEmpty()) {
				notifyPatchUpdate(patch);				
			}
		}

		@Override
		public NoResult visit(NotifyTransactionFailed notifyTransactionFailed) {
			if (fTransactionThread != null) {
				Assert.assertEquals(fTransactionThread, Thread.currentThread());
			}
			Assert.assertNotNull("Not inside transaction!", fPatchUpdatePatch);
			// A failed transaction drops the collected composite without any patch update;
			// statement callbacks already sent during the transaction are not taken back.
			fPatchUpdatePatch = null;
			notifyTransactionEnd();
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyClassesChanged notifyClassChanged) {
			if (fTransactionThread != null) {
				Assert.assertEquals(fTransactionThread, Thread.currentThread());
			}
			Assert.assertNotNull("Not inside transaction!", fPatchUpdatePatch);
			// Class changes put ExternalChangePatch.INSTANCE into the composite, so the succeeded
			// transaction's patch also records this outside change; class change listeners are
			// called right away.
			fPatchUpdatePatch.add(ExternalChangePatch.INSTANCE);
			notifyClassChanged(notifyClassChanged.getResourceScope(), notifyClassChanged.getClassNames());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyClasspathChanged notifyClasspathChanged) {
			if (fTransactionThread != null) {
				Assert.assertEquals(fTransactionThread, Thread.currentThread());
			}
			Assert.assertNotNull("Not inside transaction!", fPatchUpdatePatch);
			// Same handling as class changes: the shared external-change marker goes into the
			// composite, then the scope's classpath change is passed on.
			fPatchUpdatePatch.add(ExternalChangePatch.INSTANCE);
			notifyClasspathChanged(notifyClasspathChanged.getResourceScope());
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyScopeDisposed notifyScopeDisposed) {
			// Scope disposal must happen outside a transaction and is passed to structure
			// listeners as a root scope disposal.
			Assert.assertNull("Not expected inside transaction!", fPatchUpdatePatch);
			notifyScopeDisposed();
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyScopeCreated notifyScopeCreated) {
			// Scope creation is only checked against the transaction state; no listener is
			// informed.
			Assert.assertNull("Not expected inside transaction!", fPatchUpdatePatch);
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyDependenciesChanged notifyDependenciesChanged) {
			// Dependency changes are likewise only asserted to be outside a transaction and are
			// not forwarded.
			Assert.assertNull("Unexpected dependenciesChange during transaction!", fPatchUpdatePatch);
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyIndexChanged<?> notifyIndexChanged) {
			// Index changes are accepted in any state and ignored.
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyAsyncUpdateBegin notifyAsyncUpdateBegin) {
			// Async update boundaries take no part in the transaction state and reach no listener.
			return NoResult.NO_RESULT;
		}

		@Override
		public NoResult visit(NotifyAsyncUpdateEnd notifyAsyncUpdateEnd) {
			return NoResult.NO_RESULT;
		}

		/**
		 * Reached only while visit(NotifyChange) walks a patch; each patch operation maps to the
		 * notify method of the same kind.
		 */
		@Override
		public void add(Statement statement, IStatementPosition position) {
			notifyStatementAdded(statement, position);
		}

		@Override
		public void modify(Statement oldStatement, Statement newStatement) {
			notifyStatementModified(oldStatement, newStatement);
		}

		@Override
		public void remove(Statement statement, IStatementPosition position) {
			notifyStatementRemoved(statement, position);
		}

		/**
		 * Resource creation and disposal in a patch go to resource listeners, with the package the
		 * resource belongs to.
		 */
		@Override
		public void create(Package pkg, INode resource) {
			notifyResourceCreated(pkg, resource);
		}

		@Override
		public void dispose(Package pkg, INode resource) {
			notifyResourceDisposed(pkg, resource);
		}
		
	}
	
	/**
	 * Single dispatcher shared by every handle call, so its transaction state spans the
	 * notifications of one transaction.
	 */
	private final NotificationDispatcher fNotificationDispatcher = new NotificationDispatcher();	
	private final ListenerList<IChangeListener> fChangeListeners = new ListenerList<>();
	/**
	 * Listeners keyed by the node a statement must use as subject, predicate or object; only
	 * object listeners get the narrower added/removed callbacks.
	 */
	private final ListenerMap<INode, IChangeListener> fSubjectListeners = new ListenerMap<>();
	private final ListenerMap<INode, IChangeListener> fPredicateListeners = new ListenerMap<>();
	private final ListenerMap<INode, IAddRemoveListener> fObjectListeners = new ListenerMap<>();
	private final ListenerList<IResourceListener> fResourceListeners = new ListenerList<>();
	private final ListenerList<IOwnershipListener> fOwnershipListeners = new ListenerList<>();
	private final ListenerList<IClassChangeListener> fClassChangeListeners = new ListenerList<>();
	private final ListenerList<IPatchUpdateListener> fPatchUpdateListeners = new ListenerList<>();
	private final ListenerList<ITransactionListener> fTransactionListeners = new ListenerList<>();
	
	private final ListenerList<IEditContextListener> fEditContextListeners = new ListenerList<>();
	private final ListenerList<IStructureListener> fStructureListeners = new ListenerList<>();
	/**
	 * fPreExecutor holds the executor in use before the latest handle call, and fPostExecutor the
	 * one passed to it; listeners receive the former, while super-relation lookups run on the
	 * latter.
	 */
	private volatile IReadJobExecutor fPreExecutor;
	private volatile IReadJobExecutor fPostExecutor;
	
	/**
	 * Both slots start with the same executor, so the first notification's listeners get the
	 * constructor's executor as the previous one.
	 */
	public ResourcePoolObserver(IReadJobExecutor executor) {
		fPreExecutor = executor;
		fPostExecutor = executor;
	}
	
	/**
	 * Order matters: the old post executor must move to pre before it is overwritten. Example:
	 * built with A, handle(B) gives pre A, post B; then handle(C) gives pre B, post C.
	 */
	private void updateReadJobExecutor(IReadJobExecutor executor) {
		fPreExecutor = fPostExecutor;
		fPostExecutor = executor;
	}
	
	/**
	 * Add a change listener to the given subject. When a Statement with the given subject changes, the
	 * listener will be informed.
	 *
	 * @param subject
	 * @param listener
	 * @return The listener handle.
	 */
	@Override
	public IListenerHandle addSubjectListener(final INode subject, final IChangeListener listener) {
		return fSubjectListeners.add(subject, listener);
	}

	/**
	 * Add a change listener to the given predicate. When a Statement whose predicate is the given predicate or
	 * one of its sub relations changes, the listener will be informed.
	 *
	 * @param predicate
	 * @param listener
	 * @return The listener handle.
	 */
	@Override
	public IListenerHandle addPredicateListener(final INode predicate, final IChangeListener listener) {
		// Lookup is by the changed statement's super relations, which is how a listener on a
		// relation also hears statements whose predicate lies beneath it.
		return fPredicateListeners.add(predicate, listener);
	}

	/**
	 * Add a listener to the given object. When a Statement using the object as object is added or removed, the
	 * listener will be informed.
	 *
	 * @param object
	 * @param listener
	 * @return The listener handle.
	 */
	@Override
	public IListenerHandle addObjectListener(final INode object, final IAddRemoveListener listener) {
		return fObjectListeners.add(object, listener);
	}

	/**
	 * Registers a new change listener. The subject, predicat and object will be ignored.
	 * 
	 * @param listener
	 * @return The listener handle.
	 */
	@Override
	public IListenerHandle addChangeListener(IChangeListener listener) {
		// These listeners receive every statement change, whatever nodes it uses.
		return fChangeListeners.add(listener);
	}
	
	/**
	 * Registers a new resource listener.
	 * 
	 * @param resourceListener
	 * @return The listener handle.
	 */
	@Override
	public IListenerHandle addResourceListener(final IResourceListener resourceListener) {
		return fResourceListeners.add(resourceListener);
	}

	/**
	 * Registers a new ownership change listener.
	 * 
	 * @param ownershipListener
	 * @return The listener handle.
	 */
	@Override
	public IListenerHandle addOwnershipListener(final IOwnershipListener ownershipListener) {
		return fOwnershipListeners.add(ownershipListener);
	}

	@Override
	public IListenerHandle addClassChangeListener(final IClassChangeListener listener) {
		return fClassChangeListeners.add(listener);
	}
	
	/**
	 * Structure listeners receive scope additions and removals and root scope disposal.
	 */
	public IListenerHandle addStructureListener(final IStructureListener listener) {
		return fStructureListeners.add(listener);
	}

	/**
	 * Registers a patch update listener.
	 * 
	 * @param listener
	 * @return The listener handle.
	 */
	public IListenerHandle addPatchUpdateListener(IPatchUpdateListener listener) {
		return fPatchUpdateListeners.add(listener);
	}
	
	public IListenerHandle addEditContextListener(final IEditContextListener listener) {
		return fEditContextListeners.add(listener);
	}
	
	public IListenerHandle addTransactionListener(final ITransactionListener listener) {
		return fTransactionListeners.add(listener);
	}
	
	/**
	 * Read jobs run on the executor from the latest handle call, not on the one handed to
	 * listeners.
	 */
	private <T> T execute(ReadJobNonNull<T> job) {
		return fPostExecutor.execute(job);
	}
	
	private INodeSet selectSuperRelations(INode property) {
		return execute(new SelectSuperRelations(property));
	}
	
	protected final void notifyStatementAdded(Statement statement, IStatementPosition position) {
		// Order of delivery: subject listeners, predicate listeners for each super relation,
		// object listeners, general change listeners, then ownership listeners if the statement is
		// owned.
		safeNotifyStatementAdded(statement, position, fSubjectListeners.getListeners(statement.subject()));
		INodeSet superRelations = selectSuperRelations(statement.predicate());
		// A listener registered under several super relations of the same predicate is called once
		// for each of them.
		for (INode superRelation : superRelations) {
			safeNotifyStatementAdded(statement, position, fPredicateListeners.getListeners(superRelation));
		}
		for (IAddRemoveListener listener : fObjectListeners.getListeners(statement.object())) {
			try {
				// Object listeners get only the statement, with no position or executor.
				listener.added(statement);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
		safeNotifyStatementAdded(statement, position, fChangeListeners);
		if (statement.isOwn()) {
			notifyOwnStatementAdded(statement);
		}
	}

	private void safeNotifyStatementAdded(Statement statement, IStatementPosition position, Iterable<IChangeListener> listeners) {
		for (IChangeListener listener : listeners) {
			try {
				// Change listeners are handed the previous executor, fPreExecutor, for any reads
				// of their own.
				listener.added(statement, position, fPreExecutor);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyStatementModified(Statement oldStatement, Statement newStatement) {
		// Subject and predicate lookup uses only the old statement, so listeners on a new subject
		// or predicate that differs are not told of the change.
		safeNotifyStatementModified(oldStatement, newStatement, fSubjectListeners.getListeners(oldStatement.subject()));
		INodeSet superRelations = selectSuperRelations(oldStatement.predicate());
		for (INode superRelation : superRelations) {
			safeNotifyStatementModified(oldStatement, newStatement, fPredicateListeners.getListeners(superRelation));
		}
		// For object listeners a modification is split into removal of the old statement, then
		// addition of the new, each looked up by its own object.
		for (IAddRemoveListener listener : fObjectListeners.getListeners(oldStatement.object())) {
			try {
				listener.removed(oldStatement);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
		for (IAddRemoveListener listener : fObjectListeners.getListeners(newStatement.object())) {
			try {
				listener.added(newStatement);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
		safeNotifyStatementModified(oldStatement, newStatement, fChangeListeners);
		// Ownership listeners hear only a change of the own flag. Example: old owned, new not
		// owned gives ownStatementRemoved(old); both owned gives nothing.
		if (oldStatement.isOwn() != newStatement.isOwn()) {
			if (newStatement.isOwn()) {
				notifyOwnStatementAdded(newStatement);
			}
			else {
				notifyOwnStatementRemoved(oldStatement);
			}
		}
	}

	private void safeNotifyStatementModified(Statement oldStatement, Statement newStatement, Iterable<IChangeListener> listeners) {
		for (IChangeListener listener : listeners) {
			try {
				listener.modified(oldStatement, newStatement, fPreExecutor);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyStatementRemoved(Statement statement, IStatementPosition position) {
		// Same delivery order as for an added statement, ending with ownership listeners for an
		// owned statement.
		safeNotifyStatementRemoved(statement, position, fSubjectListeners.getListeners(statement.subject()));
		INodeSet superRelations = selectSuperRelations(statement.predicate());
		for (INode superRelation : superRelations) {
			safeNotifyStatementRemoved(statement, position, fPredicateListeners.getListeners(superRelation));
		}
		for (IAddRemoveListener listener : fObjectListeners.getListeners(statement.object())) {
			try {
				listener.removed(statement);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
		safeNotifyStatementRemoved(statement, position, fChangeListeners);
		if (statement.isOwn()) {
			notifyOwnStatementRemoved(statement);
		}
	}

	private void safeNotifyStatementRemoved(Statement statement, IStatementPosition position, Iterable<IChangeListener> listeners) {
		for (IChangeListener listener : listeners) {
			try {
				listener.removed(statement, position, fPreExecutor);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	private void notifyOwnStatementAdded(Statement statement) {
		// Called from statement add, remove and modify when ownership is gained; each ownership
		// listener gets the statement that is now owned.
		for (IOwnershipListener listener : fOwnershipListeners) {
			try {
				listener.ownStatementAdded(statement);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	private void notifyOwnStatementRemoved(Statement statement) {
		// Counterpart for lost ownership; the statement passed is the one no longer owned.
		for (IOwnershipListener listener : fOwnershipListeners) {
			try {
				listener.ownStatementRemoved(statement);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifyResourceCreated(Package pkg, INode resource) {
		// Resource listeners get the package together with the resource, for creation here and for
		// disposal in the next method.
		for (IResourceListener listener : fResourceListeners) {
			try {
				listener.created(pkg, resource);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifyResourceDisposed(Package pkg, INode resource) {
		for (IResourceListener listener : fResourceListeners) {
			try {
				listener.disposed(pkg, resource);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifyClasspathChanged(IResourceScope scope) {
		// Receives the scope whose classpath changed; no class names are given, unlike
		// notifyClassChanged.
		for (IClassChangeListener listener : fClassChangeListeners) {
			try {
				listener.classpathChanged(scope);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyClassChanged(IResourceScope scope, IImmutableUnOrderedSet<String> names) {
		// Passes the whole set of changed class names in one call per listener.
		for (IClassChangeListener listener : fClassChangeListeners) {
			try {
				listener.classesChanged(scope, names);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifyTransactionBegin() {
		// Called after the dispatcher has begun collecting a new composite, so listeners run with
		// the transaction already open.
		for (ITransactionListener listener : fTransactionListeners) {
			try {
				listener.transactionBegin();
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyTransactionEnd() {
		// Called after success or failure, in both cases with the collecting patch already
		// cleared.
		for (ITransactionListener listener : fTransactionListeners) {
			try {
				listener.transactionEnd();
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyPatchUpdate(IPatch patch) {
		// Receives the composite of a succeeded transaction, and only when that composite is not
		// empty.
		for (IPatchUpdateListener listener : fPatchUpdateListeners) {
			try {
				listener.patchUpdate(patch);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifyCleared(IEditContext context) {
		// Edit context listeners share one group for clear, save success, save failure and discard
		// callbacks.
		for (IEditContextListener listener : fEditContextListeners) {
			try {
				listener.cleared(context);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifySaveRequested(NotifySaveRequested saveRequested) {
		// no listeners are informed about save requests
	}

	protected final void notifySaveSucceeded(IEditContext context, IPatch changes) {
		// Listeners get the edit context together with the changes that were saved.
		for (IEditContextListener listener : fEditContextListeners) {
			try {
				listener.saved(context, changes);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifySaveFailed(IEditContext context, IPatch changes) {
		// Listeners get the edit context together with the changes whose save failed.
		for (IEditContextListener listener : fEditContextListeners) {
			try {
				listener.saveFailed(context, changes);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	protected final void notifyDiscarded(IEditContext context) {
		for (IEditContextListener listener : fEditContextListeners) {
			try {
				listener.discarded(context);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyStructureChanged(IImmutableUnOrderedSet<IResourceScope> added, IImmutableUnOrderedSet<IResourceScope> removed) {
		// Scope structure changes are forwarded as postDependenciesChanged with the added and
		// removed scope sets.
		for (IStructureListener listener : fStructureListeners) {
			try {
				listener.postDependenciesChanged(added, removed);
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}

	protected final void notifyScopeDisposed() {
		// Structure listeners hear the disposal with no argument naming the scope.
		for (IStructureListener listener : fStructureListeners) {
			try {
				listener.postRootScopeDisposed();
			}
			catch (Throwable t) {
				Assert.logError(t);
			}
		}
	}
	
	/**
	 * Switches to the given read job executor and dispatches the notification to the registered listeners.
	 *
	 * @param newReadJobExecutor
	 * @param notification
	 */
	public void handle(IReadJobExecutor newReadJobExecutor, IResourcePoolNotification notification) {
		// The executor switch comes first, so every callback of this notification sees the new
		// executor as post and the one before it as pre.
		updateReadJobExecutor(newReadJobExecutor);
		notification.accept(fNotificationDispatcher);
	}
	
	public void dispose() {
		// Both slots are set to DummySession.INSTANCE; registered listeners stay in place, and a
		// later handle call would rotate executors as usual.
		fPreExecutor = DummySession.INSTANCE;
		fPostExecutor = DummySession.INSTANCE;
	}

}
