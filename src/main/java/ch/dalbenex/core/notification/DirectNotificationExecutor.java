/*
 * Runs each scheduled command at once on the calling thread while holding one reentrant lock, so
 * commands and direct-execution sections never overlap across threads. beginExecuteDirectly always
 * takes that lock and returns true, and the caller must release it through endExecuteDirectly.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.util.Assert;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DirectNotificationExecutor implements INotificationExecutor {
    private final Lock fLock = new ReentrantLock();

    public void scheduleForExecution(final Runnable command) {
        fLock.lock();
        try {
            command.run();
        } finally {
            fLock.unlock();
        }
    }

    public boolean beginExecuteDirectly() {
        fLock.lock();
        return true;
    }

    public void endExecuteDirectly() {
        fLock.unlock();
    }

    public boolean isNotificationThread() {
        return true;
    }

    /**
     * Waits at most 10 seconds and ignores whether the latch actually reached zero.
     */
    public void awaitAndDispatch(CountDownLatch latch) {
        try {
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignore) {
            Assert.logWarning(ignore);
        }
    }

}
