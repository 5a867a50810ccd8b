/*
 * Decides whether notifications run directly on the caller or are scheduled, and how callers wait
 * for them.
 */
package ch.dalbenex.core.notification;

import java.util.concurrent.CountDownLatch;

public interface INotificationExecutor {

    boolean beginExecuteDirectly();

    void endExecuteDirectly();

    void scheduleForExecution(Runnable command);

    boolean isNotificationThread();

    void awaitAndDispatch(CountDownLatch latch);

}
