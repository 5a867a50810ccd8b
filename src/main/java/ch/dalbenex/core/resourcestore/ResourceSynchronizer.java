/*
 * Keeps a resource pool and a resource store in step in both directions. Change events from the
 * store become synchronization jobs that rewrite pool content from the loaded store content, and
 * save requests from the pool become store writes. synchronize builds an instance and registers
 * three listeners under a read lock; the instance is reachable only through those listeners until
 * a scope-dispose notification removes them. Saves pass through fPendingSavedContent, whose entry
 * stays after a save that changed the file system, so the store event it causes can be compared
 * with what was written. Store events that arrive between beginTransaction and endTransaction are
 * queued per scope and run at endTransaction.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.Package;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.Relationship;
import ch.dalbenex.core.Resource;
import ch.dalbenex.core.Statement;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.Select;
import ch.dalbenex.core.listener.IResourceChangeListener;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotifySaveRequested;
import ch.dalbenex.core.notification.NotifyScopeDisposed;
import ch.dalbenex.core.patch.IStatementPosition;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.ScopeNotificationDispatcher;
import ch.dalbenex.core.resourcepool.SynchronizationJob;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.select.IStatementSelectable;
import ch.dalbenex.core.select.SelectRootResourceContent;
import ch.dalbenex.core.session.ScopeSessionContext;
import ch.dalbenex.core.session.SnapShotReadJobExecutor;
import ch.dalbenex.core.set.IPredicateSet;
import ch.dalbenex.core.set.PackageSet;
import ch.dalbenex.core.set.PredicateSet;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.RootResourceEditContext;
import ch.dalbenex.core.update.IModifiable;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.ICancelStatus;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.collection.ConcurrentUpdatableTaskDataManager;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IList;
import ch.dalbenex.util.collection.MultiMapUnOrdered;
import ch.dalbenex.util.collection.SimpleList;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.run.IJoinable;
import ch.dalbenex.util.run.JoinableProxy;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.CheckForNull;

/**
 * @threadsafe: The public static method is thread safe.
 */
public class ResourceSynchronizer {
	
	/**
	 * Pending saves keyed by root resource, each holding the content to write and the finish
	 * callbacks; shared by the save path and by store change events.
	 */
	private final ConcurrentUpdatableTaskDataManager<PackagedResource, IRootResourceContent, IFinishCallback> fPendingSavedContent = new ConcurrentUpdatableTaskDataManager<>();
	private final IResourceStore fResourceStore;
	private final IModifiableResourcePool fResourcePool;
	/**
	 * Set only by dispose; fCancelStatus reads it, so running jobs stop.
	 */
	private boolean fDisposed = false;
	/**
	 * The three handles start as DUMMY placeholders and are replaced by setupListeners.
	 */
	private IListenerHandle fFileStoreListenerHandle = IListenerHandle.DUMMY;
	private IListenerHandle fNotificationListenerHandle = IListenerHandle.DUMMY;
	private IListenerHandle fScopeNotificationListenerHandle = IListenerHandle.DUMMY;
	private ICancelStatus fCancelStatus;

	/** thread sate: can be run in parallel with updates of the the resourcePool. */
	public static void synchronize(IResourceStore resourceStore, IModifiableResourcePool resourcePool) {
		// Registration and the snapshot and transaction context handed to the dispatcher are taken
		// while holding the read lock.
		ILock lock = resourcePool.acquireReadLock();
		try {
			// No reference is kept; the instance stays alive through the listeners it registers.
			ResourceSynchronizer synchronizer = new ResourceSynchronizer(resourceStore, resourcePool);
			synchronizer.setupListeners();
		} 
		finally {
			lock.release();
		}
	}

	/**
	 * called from inside the read lock of the resourcePool.
	 */
	protected ResourceSynchronizer(IResourceStore resourceStore, IModifiableResourcePool resourcePool) {
		fResourceStore = resourceStore;
		fResourcePool = resourcePool;
		// Jobs read this when they execute, not when they are created, so a job queued before
		// dispose still sees the cancel.
		fCancelStatus = new ICancelStatus() {
			@Override
			public boolean isCanceled() {
				return fDisposed;
			}
		};
	}

	/**
	 * called from inside the read lock of the resourcePool.
	 */
	private void setupListeners() {
		fFileStoreListenerHandle = fResourceStore.addResourceChangeListener(new IResourceChangeListener.Stub() {
			@CheckForNull
			private MultiMapUnOrdered<IResourceScope, SynchronizationJob> fJobs;
			@CheckForNull
			private HashSet<IResourceScope> fDeletedScopes;

			@Override
			public void postResourceCreated(Package pkg, Resource resource) {
				// Events for packages whose scope was deleted earlier in the same transaction are
				// dropped.
				if (fDeletedScopes != null && fDeletedScopes.contains(pkg.getScope())) {
					return;
				}
				notifyResourceChanged(pkg, resource, fJobs);
			}
			
			@Override
			public void postResourceChanged(Package pkg, Resource resource) {
				if (fDeletedScopes != null && fDeletedScopes.contains(pkg.getScope())) {
					return;
				}
				notifyResourceChanged(pkg, resource, fJobs);
			}

			@Override
			public void postResourceDeleted(Package pkg, Resource resource) {
				if (fDeletedScopes != null && fDeletedScopes.contains(pkg.getScope())) {
					return;
				}
				notifyResourceChanged(pkg, resource, fJobs);
			}

			@Override
			public void postScopeDeleted(IResourceScope scope) {
				// Inside a transaction the scope's queued jobs are discarded and its removal waits
				// for endTransaction; outside one the scope is removed at once.
				if (fDeletedScopes != null) {
					fDeletedScopes.add(scope); 
					fJobs.remove(scope);
				}
				else {
					fResourcePool.removeScope(scope);
				}
			}
			
			
			@Override
			public void beginTransaction() {
				Assert.assertNull("duplicate beginTransaction", fJobs);
				fJobs = new MultiMapUnOrdered<>();
				fDeletedScopes = new HashSet<>();
			}
			
			@Override 
			public void endTransaction() {
				Assert.assertNotNull("endTransaction without beginTransaction", fJobs);
				// Both fields are cleared before jobs run, so events raised while executing are
				// handled as outside a transaction instead of landing in the map being iterated.
				MultiMapUnOrdered<IResourceScope, SynchronizationJob> jobs = fJobs;
				fJobs = null;
				HashSet<IResourceScope> deletedScopes = fDeletedScopes;
				fDeletedScopes = null;
				
				for (IResourceScope scope : jobs.keyIterable()) {
					for (SynchronizationJob job : jobs.get(scope)) {
						execute(job);
					}
				}
				
				// Deleted scopes are removed only after every queued job has run.
				for (IResourceScope deletedScope : deletedScopes) {
					fResourcePool.removeScope(deletedScope);
				}
			}
		});

		ScopeNotificationDispatcher notificationDispatcher = new ScopeNotificationDispatcher(fResourcePool.getCurrentSnapshot(), fResourcePool.getCurrentTransactionContextOrNull());
		fNotificationListenerHandle = fResourcePool.addNotificationListener(notificationDispatcher);
		// This listener receives only notifications for the store's own scope.
		fScopeNotificationListenerHandle = notificationDispatcher.addNotificationListener(new ScopeSessionContext(getScope()), new INotificationListener<IResourcePoolNotification>() {
			@Override
			public void handle(IResourcePoolNotification notification) {
				// The two checks are independent; a notification matching neither is ignored.
				NotifySaveRequested notifySaveRequested = ObjectUtil.castOrNull(notification, NotifySaveRequested.class);
				if (notifySaveRequested != null) {
					write(notification, notifySaveRequested);
				}
				NotifyScopeDisposed notifyDisposed = ObjectUtil.castOrNull(notification, NotifyScopeDisposed.class);
				if (notifyDisposed != null) {
					dispose();
				}
			}
			
			private void write(IResourcePoolNotification notification, NotifySaveRequested notifySaveRequested) {
				IResourceScope scope = getScope();
				IImmutableResourcePool postModificationPool = notification.getPostModificationPool();
				
				// Reading from the post-modification pool makes the written content include the
				// changes that raised the save request.
				SnapShotReadJobExecutor executor = new SnapShotReadJobExecutor(new ScopeSessionContext(scope), postModificationPool, 10);
				Set<PackagedResource> modifiedResources = new ModifiedResourceCollector(scope, executor, notifySaveRequested.getChanges()).getModifiedResources();
				// With nothing modified, the request's callback is never consumed and no write
				// starts.
				if (modifiedResources.isEmpty()) {
					return;
				}
				
				JoinableProxy joinableProxy = new JoinableProxy();
				// The returned callback is finished once all resource writes finish; the proxy is
				// later set to the joinable of those writes.
				IFinishCallback consumeCallBack = notifySaveRequested.consumeCallBack(joinableProxy);
				writeChangedResources(executor, modifiedResources, joinableProxy, consumeCallBack);
			}
		});
	}

	private IResourceScope getScope() {
		return fResourceStore.getScope();
	}
	
	/**
	 * Hands out content that was already loaded, so a job syncs exactly the content that was
	 * compared in notifyResourceChanged.
	 */
	private static class ConstantRootResourceContentProvider implements IRootResourceContentProvider {
		private final IRootResourceContent fContents;

		public ConstantRootResourceContentProvider(IRootResourceContent contents) {
			fContents = contents;
		}

		@Override
		public IRootResourceContent loadResource(Package pkg, INode resource) throws InvalidContentException {
			Assert.assertEquals(fContents.getPackage(), pkg);
			Assert.assertEquals(fContents.getRootResource(), resource);
			return fContents;
		}
		
	}
	
	/**
	 * Job that makes a root resource in the pool match the content its provider loads; doExecuteOn
	 * reports whether anything changed.
	 */
	public static class ResourceSynchronizationJob extends SynchronizationJob {

		protected final Package fPackage;
		protected final INode fSynchronizationRoot;
		protected final IRootResourceContentProvider fResourceContentProvider;
		protected final ICancelStatus fCancelStatus;

		public ResourceSynchronizationJob(Package pkg, INode synchronizationRoot, IRootResourceContentProvider resourceContentProvider, ICancelStatus cancelStatus) {
			fPackage = pkg;
			fSynchronizationRoot = synchronizationRoot;
			fResourceContentProvider = resourceContentProvider;
			fCancelStatus = cancelStatus;
		}
		
		public Package getPackage() {
			return fPackage;
		}
		
		public INode getSynchronizationRoot() {
			return fSynchronizationRoot;
		}
		
		@Override
		public IEditContext getEditContext() {
			return new RootResourceEditContext(getPackage(), getSynchronizationRoot());
		}
		
		@Override
		protected Boolean doExecuteOn(IModifiable modifiable) {
			return synchronizeWithFilesystem(getPackage(), getSynchronizationRoot(), modifiable);
		}

		/**
		 * Returns changed.
		 */
		private boolean synchronizeWithFilesystem(Package pkg, INode resource, IModifiable modifiable) {
			// After dispose the job changes nothing and reports no change.
			if (fCancelStatus.isCanceled()) {
				return false;
			}
			
			IRootResourceContent contents;
			try {
				contents = fResourceContentProvider.loadResource(pkg, resource);
			}
			catch(InvalidContentException e) { 
				// Unreadable content is logged and leaves the pool untouched.
				Assert.logInfo(e);
				return false;
			}

			boolean changed = false;
			// If another node owns this resource and the file is empty, the pool is left as is;
			// otherwise that ownership is turned into a USE relationship.
			Statement ownStatement = Select.ownStatementOrNull(modifiable, pkg, resource);
			if (ownStatement != null) {
				if (contents.isEmpty()) {
					return false;
				}
				changed = true;
				modifiable.modify(ownStatement, ownStatement.createModificationStatement(Relationship.USE));
			}
				
			FileContentSynchronizer synchronizer = new FileContentSynchronizer(contents, modifiable);
			synchronizer.synchronize(resource);
			// True when either the ownership change or any create, dispose, add or remove done by
			// the synchronizer happened.
			if (synchronizer.hasChanged() || (changed == true)) {
				return true;
			}
			return false;
		}

		@Override
		public final boolean equals(Object obj) {
			return super.equals(obj);
		}
						
		@Override
		public final int hashCode() {
			return super.hashCode();
		}
	}
	
	/**
	 * A job whose scope the pool no longer knows is skipped without error.
	 */
	private void execute(SynchronizationJob writeJob) {
		try {
			fResourcePool.executeSynchronizationJob(writeJob);
		} 
		catch(UnknownScopeException e) {
			// the scope is no longer known, nothing to synchronize
		}
	}

	/**
	 * Created, changed and deleted events all take this path; the job later compares the file and
	 * the pool and decides what to do.
	 */
	private void notifyResourceChanged(Package pkg, Resource resource, @CheckForNull MultiMapUnOrdered<IResourceScope, SynchronizationJob> jobs) {
		PackagedResource packagedResource = new PackagedResource(pkg, resource);
		try {
			// Content of a save of this resource that is still awaiting its store event, or null
			// when none is pending.
			IRootResourceContent expectedContent = fPendingSavedContent.releaseDataIfPresent(packagedResource);
			
			IRootResourceContentProvider resourceContentProvider;
			if (expectedContent != null) {
				IRootResourceContent contents;
				try {
					contents = fResourceStore.loadResource(pkg, resource);
				}
				catch(InvalidContentException e) {
					// If the written file cannot be read back, the pending entry is released and
					// the event ignored.
					fPendingSavedContent.releaseData(packagedResource);
					Assert.logInfo(e);
					return;
				}
				
				// Equal content means the event only reflects this synchronizer's own save, so the
				// pool needs no update.
				boolean same = isSame(expectedContent, contents);
				if (same) {
					return;
				}
				Assert.logInfo("Conflicting external change found while writing resource " + resource + "!");
				resourceContentProvider = new ConstantRootResourceContentProvider(contents); 
			}
			else {
				// With no pending save, the store itself is the provider and the job loads the
				// content when it runs.
				resourceContentProvider = fResourceStore;
			}
			
			SynchronizationJob job = new ResourceSynchronizationJob(pkg, resource, resourceContentProvider, fCancelStatus);
			// jobs is null outside a store transaction.
			if (jobs ==  null) {
				execute(job);
			}
			else {
				jobs.put(pkg.getScope(), job);
			}
		}
		finally {
			// Runs on every return path, including the echo case, and starts a save that was
			// queued for this resource while the previous one was in flight.
			new SaveRequest(fPendingSavedContent, packagedResource).schedulePending(fResourceStore);
		}
	}

	/**
	 * Example: contents with resources {A, B} and {A} differ at the set check; equal sets with
	 * equal statements per resource, or two contents with no resources, give true.
	 */
	private static boolean isSame(IRootResourceContent content1, IRootResourceContent content2) {
		Set<INode> resources1 = content1.getContainedResources();
		Set<INode> resources2 = content2.getContainedResources();
		if (resources1.equals(resources2) == false) {
			return false;
		}
		for (INode resource : resources1) {
			IPredicateSet statements1 = content1.getStatements(resource);
			IPredicateSet statements2 = content2.getStatements(resource);
			if (statements1.equals(statements2) == false) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Rewrites the pool's tree under one resource to match loaded file content, recording whether
	 * any edit was made.
	 */
	static class FileContentSynchronizer {
		private final IRootResourceContent fContent;
		private final IModifiable fModifiable;
		private boolean fChanged = false;
		
		public FileContentSynchronizer(IRootResourceContent contents, IModifiable modifiable) {
			fContent = contents;
			fModifiable = modifiable;
		}

		private Package getPackage() {
			return fContent.getPackage();
		}

		/**
		 * Order matters: create the resource, recurse into children it owns in the file, diff its
		 * own statements, and dispose it last if the file no longer has it.
		 */
		public void synchronize(INode resource) {
			Package pkg = fContent.getPackage();
			
			boolean existsInFile = fContent.contains(resource);
			boolean existsInMemory = Select.exists(fModifiable, pkg, resource);
			
			// Created first so owned children and statements have something to attach to.
			if (existsInFile && (existsInMemory == false)) {
				create(pkg, resource);
			}
			
			IPredicateSet statementsFile = fContent.getStatements(resource);
			for (Statement statement : statementsFile) {
				if (statement.isOwn() == false) {
					continue;
				}
				// Children are synchronized before this resource's statements are diffed, so
				// statements that point to them are added after they exist.
				synchronize(statement.object());
			}

			{
				IPredicateSet statementsMemory = loadStatementsFromMemory(fModifiable, pkg, resource);
				// Diff from memory to file, applied as removes and positioned adds through the
				// callbacks below.
				PredicateSetChange diff = PredicateSetDiffer.diff(statementsMemory, statementsFile);
				diff.processAllChanges(new PredicateSetChange.IChangeProcessor() {
					@Override
					public void remove(Statement statement) {
						FileContentSynchronizer.this.remove(statement);
					}
					
					@Override
					public void add(Statement statement, IStatementPosition position) {
						FileContentSynchronizer.this.add(statement, position);
					}
				});
			}
			
			// Disposed only after the diff has removed its statements.
			if ((existsInFile == false) && (existsInMemory == true)) {
				dispose(pkg, resource);
			}
		}

		private void create(Package pkg, INode resource) {
			fChanged = true;
			fModifiable.create(pkg, resource);
		}

		private void dispose(Package pkg, INode resource) {
			fChanged = true;
			fModifiable.dispose(pkg, resource);
		}

		final void add(Statement statement, IStatementPosition position) {
			fChanged = true;
			if (statement.isOwn() == true) {
				// A child gaining a new owner has its current ownership turned into USE first, so
				// it ends with a single owner.
				final Statement ownStatement = fModifiable.getOwner(new PackagedResource(getPackage(), statement.object()));
				if (ownStatement != null) {
					fModifiable.modify(ownStatement, ownStatement.createModificationStatement(Relationship.USE));
				}
			}
			fModifiable.add(statement, position);
		}

		final void remove(Statement statement) {
			fChanged = true;
			fModifiable.remove(statement);
			if (statement.isOwn() == true) {
				// The former child is synchronized again, which disposes it if the file no longer
				// contains it.
				synchronize(statement.object());
			}
		}

		public boolean hasChanged() { return fChanged; }
	}

	/**
	 * Selects the resource's statements from all packages and keeps only those of pkg, or an empty
	 * set when pkg has none.
	 */
	private static IPredicateSet loadStatementsFromMemory(IStatementSelectable selectable, Package pkg, INode resource) {
		PackageSet statements = new PackageSet();
		selectable.selectStatements(resource, statements);
		if (statements.hasPackage(pkg) == false) {
			return new PredicateSet();
		}
		return statements.forPackage(pkg);
	}

	private void writeChangedResources(IReadJobExecutor executor, Set<PackagedResource> modified,  JoinableProxy joinableProxy, IFinishCallback callBack) {
		// After dispose nothing is written; the proxy is marked finished and the callback told
		// nothing changed and the save failed.
		if (fDisposed == true) {
			joinableProxy.set(IJoinable.FINISHED);
			callBack.finish(false, false);
			return;
		} 

		// Hands out one child callback per resource; startSignalFinish is called once all children
		// have been handed out.
		FinishCallbackMultiplexer callBackCountDown = new FinishCallbackMultiplexer(callBack);
		
		try {
			for (PackagedResource resource : modified) {
				// A modified resource that is no longer a root in the snapshot is saved with an
				// empty statement map, clearing its file.
				if (Select.isRootResource(executor, resource) == false) {
					JoinableProxy resourceJoinableProxy = new JoinableProxy();
					saveResource(new RootResourceContent(resource.getPackage(), resource.getResource(), new HashMap<>()), resourceJoinableProxy, callBackCountDown.consumeCallBack(resourceJoinableProxy));
				}
				else {
					IRootResourceContent contents = executor.execute(new SelectRootResourceContent(resource.getPackage(), resource.getResource()));
					JoinableProxy resourceJoinableProxy = new JoinableProxy();
					saveResource(contents, resourceJoinableProxy, callBackCountDown.consumeCallBack(resourceJoinableProxy));
				}
			}
		}
		finally {
			// In finally so the caller's proxy is always set, even if selecting content throws; a
			// null joinable becomes FINISHED.
			IJoinable joinable = callBackCountDown.startSignalFinish();
			joinableProxy.set(ObjectUtil.nullToDefault(joinable, IJoinable.FINISHED));
		}
	}

	/** different intentions (TODO should be merged or cleaned up):
	 * 1.) synchronizing/updating contianers 
	 * 2.) pending save request
	 */
	static public class SaveRequest implements IFinishCallback {

		final ConcurrentUpdatableTaskDataManager<PackagedResource, IRootResourceContent, IFinishCallback> fTaskDataManager;
		final PackagedResource fRootResource;
		/**
		 * Empty until the save task runs, so a finish before that reaches no callbacks.
		 */
		IList<IFinishCallback> fCallBacks = new SimpleList<IFinishCallback>();

		public SaveRequest(ConcurrentUpdatableTaskDataManager<PackagedResource, IRootResourceContent, IFinishCallback> taskDataManager, PackagedResource rootResource) {
			fTaskDataManager = taskDataManager;
			fRootResource = rootResource;
		}

		public void schedulePending(IResourceStore resourceStore) {
			// Returns when the manager reports that no save needs scheduling for this resource.
			if (fTaskDataManager.needsScheduling(fRootResource) == false) {
				return;
			}
			resourceStore.saveResource(new IResourceStore.ISaveResourceTaskExecutor() {
				
				@Override
				public void executeSaveTask(IResourceStore.ISaveResourceTask task) {
					// Null when no data can be acquired for this resource; nothing is written.
					ConcurrentUpdatableTaskDataManager.Entry<IRootResourceContent, IFinishCallback> content = fTaskDataManager.tryAcquireData(fRootResource);
					if (content == null) {
						return;
					}
					IRootResourceContent data = content.getData();
					fCallBacks = content.getCallBacks();
					task.saveResource( data.getPackage(), data.getRootResource(), data.getStatementMap(), content.getJoinableProxy(), SaveRequest.this);						
				}
			});
		}

		@Override
		public void finish(boolean fileSystemChanged, boolean saveSuccessful) {
			// If the file system did not change the entry is removed; otherwise it stays so
			// notifyResourceChanged can compare the resulting event with the written content.
			if (fileSystemChanged == false) {
				fTaskDataManager.removeData(fRootResource);
			}
			for (IFinishCallback callback : fCallBacks) {
				callback.finish(fileSystemChanged, saveSuccessful);
			}
		}
	}

	private void saveResource(IRootResourceContent content, JoinableProxy joinableProxy, IFinishCallback callBack) {
		PackagedResource rootResource = content.getPackagedRootResource();
		// putData returns true when an entry for this root resource already exists and now carries
		// the new content and callback; no second save is scheduled here.
		boolean updated = fPendingSavedContent.putData(rootResource, content, joinableProxy, callBack);
		if (updated) {
			Assert.logVerbose("An old saveResource request is already running");
			return;
		}
		new SaveRequest(fPendingSavedContent, rootResource).schedulePending(fResourceStore);
	}

	/**
	 * Called once, on the scope-dispose notification.
	 */
	private void dispose() {
		Assert.assertFalse("double dispose", fDisposed);
		// Set before the store is disposed so running jobs and later writes see the cancel.
		fDisposed = true;
		fResourceStore.dispose();
		fFileStoreListenerHandle.remove();
		fNotificationListenerHandle.remove();
		fScopeNotificationListenerHandle.remove();
	}
}
