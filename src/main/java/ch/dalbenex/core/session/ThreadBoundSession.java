/*
 * Write session confined to the notification thread of a NotificationQueue. The constructor checks
 * that it runs on that thread, and checkThreadAccess asserts the same rule. Waiting for a save,
 * dispatching work and handling pending notifications are all delegated to the queue and its
 * executor. Instances come from the static create methods, which construct the session and then
 * call init; the shorter overloads fill in a default cache size, a ReadJobCache and a concurrent
 * dependency updater over the initial contents.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.cache.ReadJobCache;
import ch.dalbenex.core.dependency.DependencyTracking;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.notification.INotificationExecutor;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotificationQueue;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IInvalidationScopeNotificationObservable;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.IModifiableResourcePool;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.core.undo.IJobOperationFactory;
import ch.dalbenex.core.undo.IJobOperationHistory;
import ch.dalbenex.util.Assert;

import java.util.concurrent.CountDownLatch;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class ThreadBoundSession extends AbstractWriteSession {

	/**
	 * Cache size used when the caller gives neither a cache nor a size.
	 */
	public static final int DEFAULT_CACHESIZE = 1000;

	private final NotificationQueue<IResourcePoolNotification> fNotificationQueue;

	public static ThreadBoundSession create(final IEditContext editContext, final IInvalidationScopeNotificationObservable notificationObserver,
			final NotificationQueue<IResourcePoolNotification> notificationQueue, final IModifiableResourcePool resourcePool,
			final IJobExecutionContextBinding jobExecutionContextBinding, final IImmutableResourcePool initialContents,
			final IJobOperationHistory jobOperationHistory, final IJobOperationFactory jobOperationFactory) throws UnknownScopeException {
		// The default dependency updater starts from initialContents, the same snapshot the
		// session starts with.
		return create(editContext, notificationObserver, notificationQueue, resourcePool, jobExecutionContextBinding, initialContents,
				jobOperationHistory, jobOperationFactory, DEFAULT_CACHESIZE,
				DependencyTracking.createDefaultConcurrentDependencyUpdater(initialContents));
	}

	public static ThreadBoundSession create(final IEditContext editContext, final IInvalidationScopeNotificationObservable notificationObserver,
			final NotificationQueue<IResourcePoolNotification> notificationQueue, final IModifiableResourcePool resourcePool,
			final IJobExecutionContextBinding jobExecutionContextBinding, final IImmutableResourcePool initialContents,
			final IJobOperationHistory jobOperationHistory, final IJobOperationFactory jobOperationFactory, final int cacheSize,
			final IDependencyUpdater dependencyUpdater) throws UnknownScopeException {
		// A size given here yields a ReadJobCache, unlike the ConcurrentReadJobCache that the read
		// executors build.
		return create(editContext, notificationObserver, notificationQueue, resourcePool, jobExecutionContextBinding, initialContents,
				jobOperationHistory, jobOperationFactory, new ReadJobCache(cacheSize), dependencyUpdater);
	}

	public static ThreadBoundSession create(final IEditContext editContext, final IInvalidationScopeNotificationObservable notificationObservable,
			final NotificationQueue<IResourcePoolNotification> notificationQueue, final IModifiableResourcePool resourcePool,
			final IJobExecutionContextBinding jobExecutionContextBinding, final IImmutableResourcePool initialContents,
			final IJobOperationHistory jobOperationHistory, final IJobOperationFactory jobOperationFactory, final IReadJobCache cache,
			final IDependencyUpdater dependencyUpdater) throws UnknownScopeException {
		// init runs only after construction is complete, so it sees fNotificationQueue set; the
		// constructor is protected so callers get sessions through create.
		final ThreadBoundSession session = new ThreadBoundSession(editContext, notificationObservable, notificationQueue, resourcePool,
				jobExecutionContextBinding, initialContents, jobOperationHistory, jobOperationFactory, cache, dependencyUpdater);
		session.init();
		return session;
	}

	protected ThreadBoundSession(final IEditContext editContext, final IInvalidationScopeNotificationObservable notificationObservable,
			final NotificationQueue<IResourcePoolNotification> notificationQueue, final IModifiableResourcePool resourcePool,
			final IJobExecutionContextBinding jobExecutionContextBinding, final IImmutableResourcePool initialContents,
			final IJobOperationHistory jobOperationHistory, final IJobOperationFactory jobOperationFactory, final IReadJobCache cache,
			final IDependencyUpdater dependencyUpdater) {
		super(resourcePool, jobExecutionContextBinding, initialContents, editContext, notificationObservable, jobOperationHistory, jobOperationFactory,
				cache, dependencyUpdater);
		// The queue is required, because checkThreadAccess, awaitSave, dispatch and the
		// notification methods all go through it.
		Assert.assertNotNull(notificationQueue);
		fNotificationQueue = notificationQueue;
		// Construction off the notification thread fails here. The superclass constructor runs
		// before fNotificationQueue is assigned, so checkThreadAccess would fail its null
		// assertion if called from there.
		checkThreadAccess();
	}

	@Override
	protected boolean awaitSave(final CountDownLatch latch) {
		fNotificationQueue.getExecutor().awaitAndDispatch(latch);
		return true;
	}

	@Override
	protected void dispatch(final Runnable runnable) {
		// The runnable is scheduled on the queue's executor, not run inline.
		final INotificationExecutor executor = fNotificationQueue.getExecutor();
		executor.scheduleForExecution(runnable);
	}

	/**
	 * Checks if the current thread is the notification thread bound to this
	 * session.
	 */
	@Override
	protected void checkThreadAccess() {
		// The null check runs before the thread check, so a call made before the field is set
		// fails on this assertion.
		Assert.assertNotNull(fNotificationQueue);
		Assert.assertTrue("Not in notification thread!", fNotificationQueue.isNotificationThread());
	}

	@Override
	protected boolean isNotifying() {
		// The answer comes directly from the queue, not from any state of the session.
		return fNotificationQueue.isNotifiying();
	}

	@Override
	protected void handlePendingNotifications() {
		// Delegated to the queue; the session keeps no pending notifications of its own.
		fNotificationQueue.handlePendingNotifications();
	}
}
