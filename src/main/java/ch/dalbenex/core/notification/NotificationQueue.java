/*
 * Buffers notifications and hands each one to a dispatcher listener, never running two dispatch
 * passes at once. handle asks the executor whether it may run directly. If it may, the
 * notification is dispatched on the calling thread; otherwise it is correlated into the pending
 * list and one run of internalHandlePendingNotifications is scheduled. A dispatch pass swaps out
 * the pending list under fLock, delivers it outside the lock and slots in notifications raised
 * during delivery. It then either wakes threads blocked in handlePendingNotifications or schedules
 * another pass for what arrived in the meantime.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.util.Assert;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import net.jcip.annotations.GuardedBy;

public class NotificationQueue<N> implements INotificationListener<N> {
    private final Lock fLock = new ReentrantLock();
    private final Condition fNoPendingNotifications = fLock.newCondition();
    private final INotificationListener<N> fNotificationDispatcher;
    private final INotificationCorrelator<N> fNotificationCorrelator;

    private final INotificationExecutor fExecutor;

    @GuardedBy("fLock")
    private List<N> fPendingNotifications = new ArrayList<N>();

    /**
     * True while a scheduled pass has not yet started, so further queued notifications do not
     * schedule another one.
     */
    @GuardedBy("fLock")
    private boolean fPendingNotifyRequest = false;

    /**
     * Cleared only when a pass ends with nothing pending; waiters in handlePendingNotifications
     * block while it is true.
     */
    @GuardedBy("fLock")
    private boolean fHasPendingNotifications = false;

    @GuardedBy("fLock")
    private boolean fNotifying = false;

    /**
     * Collects notifications that arrive through the direct path while a pass is running; the
     * dispatch loop drains it after each delivery.
     */
    private final List<N> fNestedNotifications = new ArrayList<N>();

    public NotificationQueue(INotificationExecutor executor, INotificationListener<N> notificationDispatcher) {
        this(executor, notificationDispatcher, INotificationCorrelator.Dummy.<N> instance());
    }

    public NotificationQueue(INotificationExecutor executor, INotificationListener<N> notificationDispatcher,
            INotificationCorrelator<N> notificationCorrelator) {
        fExecutor = executor;
        fNotificationDispatcher = notificationDispatcher;
        fNotificationCorrelator = notificationCorrelator;
    }

    public void handle(N notification) {
        if (fExecutor.beginExecuteDirectly()) {
            try {
                addExecuteDirect(notification);
                return;
            } finally {
                fExecutor.endExecuteDirectly();
            }
        }

        addQueued(notification);
    }

    private void addExecuteDirect(N notification) {
        fLock.lock();
        boolean doDirectExecute = false;
        try {
            // A direct notification raised from inside a listener is not dispatched recursively;
            // the running pass delivers it right after the current notification.
            if (fNotifying) {
                fNestedNotifications.add(notification);
            } else {
                addPendingNotificationDirectly(notification);
                fHasPendingNotifications = true;
                doDirectExecute = true;
            }
        } finally {
            fLock.unlock();
        }

        if (doDirectExecute) {
            internalHandlePendingNotifications(false);
        }
    }

    @GuardedBy("fLock")
    private void addPendingNotification(N notification) {
        fNotificationCorrelator.addAndCorrelate(fPendingNotifications, notification);
    }

    /**
     * Skips the correlator, so direct notifications are appended exactly as given.
     */
    private void addPendingNotificationDirectly(N notification) {
        fPendingNotifications.add(notification);
    }

    private void addQueued(N notification) {
        fLock.lock();
        try {
            addPendingNotification(notification);
            fHasPendingNotifications = true;

            scheduleExecutionRequest();
        } finally {
            fLock.unlock();
        }
    }

    @GuardedBy("fLock")
    private void scheduleExecutionRequest() {
        // A running pass reschedules itself at its end if notifications remain, so no request is
        // needed while fNotifying is set.
        if (fPendingNotifyRequest || fNotifying) {
            return;
        }

        fExecutor.scheduleForExecution(new Runnable() {
            public void run() {
                internalHandlePendingNotifications(true);
            }
        });
        fPendingNotifyRequest = true;
    }

    public INotificationExecutor getExecutor() {
        return fExecutor;
    }

    /**
     * On the direct path the pending list is drained on this thread; otherwise the caller blocks
     * until a pass ends with nothing pending.
     */
    public void handlePendingNotifications() {
        if (fExecutor.beginExecuteDirectly()) {
            try {
                internalHandlePendingNotifications(false);
                return;
            } finally {
                fExecutor.endExecuteDirectly();
            }
        }

        fLock.lock();
        try {
            while (fHasPendingNotifications) {
                fNoPendingNotifications.awaitUninterruptibly();
            }
        } finally {
            fLock.unlock();
        }
    }

    protected void internalHandlePendingNotifications(final boolean clearRequestFlag) {
        final LinkedList<N> pendingNotifications;
        fLock.lock();
        try {
            Assert.assertFalse("recursive attempt to dispatch further events during dispatch of an event", fNotifying);

            if (clearRequestFlag) {
                fPendingNotifyRequest = false;
            }
            if (fPendingNotifications.isEmpty()) {
                return;
            }

            // Copying and then replacing the list lets other threads append new notifications
            // while this batch is delivered without the lock.
            pendingNotifications = new LinkedList<N>(fPendingNotifications);
            fPendingNotifications = new ArrayList<N>();
            fNotifying = true;
        } finally {
            fLock.unlock();
        }

        N notification;
        while ((notification = pendingNotifications.pollFirst()) != null) {
            try {
                fNotificationDispatcher.handle(notification);
            } catch (final Throwable t) {
                // the listener should handle pending exceptions, but just in
                // case log the exception and keep processing notifications
                Assert.logError(t);
            }

            // Inserting at the front delivers nested notifications next: with [A, B] pending and X
            // raised while A is handled, X is delivered before B.
            if (!fNestedNotifications.isEmpty()) {
                pendingNotifications.addAll(0, fNestedNotifications);
                fNestedNotifications.clear();
            }
        }

        fLock.lock();
        try {
            fNotifying = false;

            // Anything that arrived during the pass gets a new scheduled run; otherwise the
            // waiters are released.
            if (fPendingNotifications.isEmpty()) {
                fHasPendingNotifications = false;
                fNoPendingNotifications.signalAll();
            } else {
                scheduleExecutionRequest();
            }
        } finally {
            fLock.unlock();
        }

    }

    public boolean isNotificationThread() {
        return fExecutor.isNotificationThread();
    }

    public boolean isNotifiying() {
        fLock.lock();
        try {
            return fNotifying;
        } finally {
            fLock.unlock();
        }
    }

    public static INotificationCorrelator<IResourcePoolNotification> createDefaultNotificationCorrelatior() {
        return new StructureChangeNotificationCorrelator();
    }

}
