/*
 * Runs notification work with respect to one bound thread. While an executor thread is set, direct
 * execution is allowed only on that thread, and other work is queued through an
 * OrderedRunnableList backed by the given executor. After dispose, scheduling and awaitAndDispatch
 * return without doing anything.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.run.ISyncAsyncRunnableExecutor;
import ch.dalbenex.util.run.OrderedRunnableList;

import java.util.concurrent.CountDownLatch;

import javax.annotation.CheckForNull;

public class ThreadBoundNotificationExecutor implements INotificationExecutor
{
    private final OrderedRunnableList fRunnableList;
    private volatile boolean fDisposed = false;

    /**
     * Written after fExeuctorThread in setExecutorThreadActive, so any thread that reads the flag
     * as true also sees the thread that was set with it.
     */
    private volatile boolean fExecutorThreadActive = false;
	@CheckForNull private volatile Thread fExeuctorThread = null;

	public ThreadBoundNotificationExecutor(ISyncAsyncRunnableExecutor executor, @CheckForNull Thread activeExecutorThread)
    {
        fRunnableList = new OrderedRunnableList(executor);
        if (activeExecutorThread != null)
        	setExecutorThreadActive(activeExecutorThread);
    }

	protected void setExecutorThreadActive(Thread executorThread)
	{
        this.fExeuctorThread = executorThread;
        fExecutorThreadActive = true;
	}

    public void dispose()
    {
        fDisposed  = true;
    }

    @Override
	public boolean beginExecuteDirectly()
	{
		if (fExecutorThreadActive)
		{
			if (Thread.currentThread() != fExeuctorThread)
				return false;
			return true;
		}
		else
		{
			return false;
		}
	}

    @Override
	public void endExecuteDirectly()
    {
    	if (!fExecutorThreadActive)
            return;
    	Assert.assertTrue("Not in display thread!", isNotificationThread());
    }

    @Override
	public void scheduleForExecution(Runnable runnable)
    {
        if (fDisposed)
            return;
        fRunnableList.asyncExec(runnable);
    }

	/**
	 * Unlike beginExecuteDirectly, this counts any caller as the notification thread when no
	 * thread is bound.
	 */
	@Override
	public boolean isNotificationThread()
	{
		if (fExecutorThreadActive)
		{
			if (Thread.currentThread() != fExeuctorThread)
				return false;
			return true;
		}
		else
		{
			return true;
		}
	}

	public void syncExecNow()
    {
        fRunnableList.syncExecNow();
    }

    /**
     * After dispose this returns at once without waiting on the latch.
     */
    @Override
	public void awaitAndDispatch(CountDownLatch latch)
    {
        if (fDisposed)
            return;
        fRunnableList.awaitAndDispatch(latch);
    }
}
