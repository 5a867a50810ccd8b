/*
 * Routes each resource pool notification through three separate scope dispatchers in a fixed
 * order: before-invalidation, then invalidation, then change. While a notification is being
 * dispatched, listener registrations are not passed to the dispatchers. Each one is queued as a
 * task, and the caller gets back a proxy handle. The queue is replayed once all three dispatchers
 * have finished, whether they returned or threw. fLock guards the queue, and each proxy's own
 * monitor orders its removal against its deferred registration.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.exceptions.UnknownScopeException;
import ch.dalbenex.core.session.ISessionContext;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.OverridingMethodsMustInvokeSuper;

import net.jcip.annotations.GuardedBy;

public class InvalidationScopeNotificationDispatcher implements
		IInvalidationScopeNotificationObservable,
		INotificationListener<IResourcePoolNotification> {

	private final ScopeNotificationDispatcher fBeforeInvalidationDispatcher;

	private final ScopeNotificationDispatcher fInvalidationDispatcher;

	private final ScopeNotificationDispatcher fChangeDispatcher;

	/**
	 * Handle returned for a queued registration. If it is removed before the real handle arrives,
	 * only the flag is recorded and the pending task skips registering. If it is removed after,
	 * the call is forwarded to the real handle.
	 */
	public class ListenerHandleProxy implements IListenerHandle {

		private boolean fIsRemoved = false;

		@CheckForNull
		private IListenerHandle fListenerHandle = null;

		@Override
		synchronized public void remove() {
			// The flag is set even when no real handle exists yet, so that the queued task sees it
			// and never registers the listener.
			fIsRemoved = true;
			if (fListenerHandle == null) {
				return;
			}
			fListenerHandle.remove();
		}

		synchronized public boolean isRemoved() {
			return fIsRemoved;
		}

		/**
		 * May be called once, and only while the proxy is not removed. The tasks call it under the
		 * proxy's monitor right after checking isRemoved, so no remove can slip in between the
		 * check and the set.
		 */
		synchronized public void set(IListenerHandle listenerHandle) {
			if (isRemoved()) {
				throw new IllegalStateException(
						"caller must check #isRemoved() first");
			}
			if (fListenerHandle != null) {
				throw new IllegalStateException("listenerhandle already set");
			}
			fListenerHandle = listenerHandle;
		}
	}

	private static class AddResourceScopeListenerTask implements Runnable {

		private final ScopeNotificationDispatcher fDispatcher;

		private final IResourceScopeListener fListener;

		private final ListenerHandleProxy fListenerHandleProxy;

		public AddResourceScopeListenerTask(
				ScopeNotificationDispatcher dispatcher,
				IResourceScopeListener listener,
				ListenerHandleProxy listenerHandleProxy) {
			fDispatcher = dispatcher;
			fListener = listener;
			fListenerHandleProxy = listenerHandleProxy;
		}

		@Override
		public void run() {
			// Holding the proxy's monitor across the check and the registration means a concurrent
			// remove either comes first and the registration is skipped, or waits until the real
			// handle is set and then removes it.
			synchronized (fListenerHandleProxy) {
				if (fListenerHandleProxy.isRemoved()) {
					return;
				}
				fListenerHandleProxy.set(fDispatcher.addResourceScopeListener(fListener));
			}
		}
	}

	private static class AddNotificationListenerTask implements Runnable {

		private final ScopeNotificationDispatcher fDispatcher;

		private final ISessionContext fContext;

		private final INotificationListener<IResourcePoolNotification> fListener;

		private final ListenerHandleProxy fListenerHandleProxy;

		public AddNotificationListenerTask(
				ScopeNotificationDispatcher dispatcher,
				ISessionContext context,
				INotificationListener<IResourcePoolNotification> listener,
				ListenerHandleProxy listenerHandleProxy) {
			fDispatcher = dispatcher;
			fContext = context;
			fListener = listener;
			fListenerHandleProxy = listenerHandleProxy;
		}

		@Override
		public void run() {
			synchronized (fListenerHandleProxy) {
				if (fListenerHandleProxy.isRemoved()) {
					return;
				}
				fListenerHandleProxy.set(fDispatcher.addNotificationListener(
						fContext, fListener));
			}
		}
	}
	
	private final Object fLock = new Object();

	/**
	 * Null means no dispatch is in progress, so registrations go straight to the dispatchers.
	 * handle installs a list for the duration of the dispatch.
	 */
	@GuardedBy("fLock")
	@CheckForNull
	private List<Runnable> fAddListenerTasks = null;

	public InvalidationScopeNotificationDispatcher(
			IImmutableResourcePool initialPool, @CheckForNull TransactionContext currentTransactionContext) {
		// Three independent dispatchers are created from the same pool and transaction context,
		// one for each notification phase.
		this(new ScopeNotificationDispatcher(initialPool, currentTransactionContext),
			new ScopeNotificationDispatcher(initialPool, currentTransactionContext),
			new ScopeNotificationDispatcher(initialPool, currentTransactionContext));
	}

	@Deprecated
	public InvalidationScopeNotificationDispatcher(
			ScopeNotificationDispatcher beforeInvaldiationDispatcher,
			ScopeNotificationDispatcher invalidationDispatcher,
			ScopeNotificationDispatcher changeDispatcher) {
		fBeforeInvalidationDispatcher = beforeInvaldiationDispatcher;
		fInvalidationDispatcher = invalidationDispatcher;
		fChangeDispatcher = changeDispatcher;
	}

	/**
	 * Shared by the three notification add methods. For example, a listener added from inside an
	 * invalidation listener receives a proxy. It is only registered with the chosen dispatcher
	 * after the change dispatcher has also returned.
	 */
	private IListenerHandle addListener(
			ScopeNotificationDispatcher changeDispatcher,
			ISessionContext context,
			INotificationListener<IResourcePoolNotification> notificationListener) {
		synchronized (fLock) {
			if (fAddListenerTasks == null) {
				return changeDispatcher.addNotificationListener(context,notificationListener);
			}
			ListenerHandleProxy listenerHandleProxy = new ListenerHandleProxy();
			fAddListenerTasks.add(new AddNotificationListenerTask(changeDispatcher,context,notificationListener,listenerHandleProxy));
			return listenerHandleProxy;
		}
	}
	
	@Override
	public IListenerHandle addBeforeInvalidationListener(
			ISessionContext context,
			INotificationListener<IResourcePoolNotification> notificationListener)
			throws UnknownScopeException {
		return addListener(fBeforeInvalidationDispatcher,context,notificationListener);
	}

	@Override
	public IListenerHandle addInvalidationListener(
			ISessionContext context,
			INotificationListener<IResourcePoolNotification> notificationListener)
			throws UnknownScopeException {
		return addListener(fInvalidationDispatcher,context,notificationListener);
	}

	@Override
	public IListenerHandle addNotificationListener(
			ISessionContext context,
			INotificationListener<IResourcePoolNotification> notificationListener)
			throws UnknownScopeException {
		return addListener(fChangeDispatcher,context,notificationListener);
	}

	@Override
	public IListenerHandle addResourceScopeListener(
			IResourceScopeListener listener) {
		synchronized (fLock) {
			if (fAddListenerTasks == null) {
				// Resource scope listeners are always attached to the change dispatcher.
				return fChangeDispatcher.addResourceScopeListener(listener);
			}
			ListenerHandleProxy listenerHandleProxy = new ListenerHandleProxy();
			fAddListenerTasks.add(new AddResourceScopeListenerTask(fChangeDispatcher,listener,listenerHandleProxy));
			return listenerHandleProxy;
		}
	}

	@Override
	public void handle(IResourcePoolNotification notification) {
		// queue add listener requests while the listeners are notified to avoid 
		// a dead-lock if a listener is added as a reaction on the notification itself.
		synchronized (fLock) {
			// A nested or concurrent handle call finds the list already installed and fails this
			// assertion.
			Assert.assertNull("invalid state", fAddListenerTasks);
			fAddListenerTasks = new ArrayList<Runnable>();
		}
		try {
			// Every before-invalidation listener runs before any invalidation listener, and those
			// run before any change listener.
			handleBeforeInvalidation(notification);
			handleInvalid(notification);
			handleChanged(notification);
		} catch (Throwable e) {
			// flush listener requests if somebody throws an exception
			synchronized (fLock) {
				// Queued registrations are replayed even on failure so that no listener is
				// silently lost. The list is then cleared so later adds go direct, and the
				// original throwable is rethrown.
				for (Runnable task : fAddListenerTasks) {
					task.run();
				}
				fAddListenerTasks = null;
			}
			throw e;
		}
		synchronized (fLock) {
			// Replays queued registrations in the order they were requested, while still holding
			// fLock so no new add can interleave.
			for (Runnable task : fAddListenerTasks) {
				task.run();
			}
			fAddListenerTasks = null;
		}
	}

	/**
	 * An override that skips the super call leaves that dispatcher's listeners unnotified for the
	 * notification.
	 */
	@OverridingMethodsMustInvokeSuper
	protected void handleBeforeInvalidation(IResourcePoolNotification notification) {
		fBeforeInvalidationDispatcher.handle(notification);
	}

	@OverridingMethodsMustInvokeSuper
	protected void handleInvalid(IResourcePoolNotification notification) {
		fInvalidationDispatcher.handle(notification);
	}

	@OverridingMethodsMustInvokeSuper
	protected void handleChanged(IResourcePoolNotification notification) {
		fChangeDispatcher.handle(notification);
	}
}
