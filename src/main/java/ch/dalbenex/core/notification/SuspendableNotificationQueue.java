/*
 * Buffers notifications from any thread and hands them to a dispatcher from a single publisher
 * work cycle launched by start(). Producers add notifications under fNotificationLock through the
 * correlator; the publisher then swaps the whole pending list out and dispatches it without
 * holding the lock. Three conditions wake, respectively, producers waiting for room, the publisher
 * waiting for work and callers waiting for the queue to drain. Suspension is counted and nests,
 * and publishing resumes when the count returns to zero. dispose wakes every waiter, and
 * joinNotificationThreadTermination blocks until the publisher cycle has ended.
 */
package ch.dalbenex.core.notification;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;
import ch.dalbenex.util.run.IWorkcycleExecutorFactory;
import ch.dalbenex.util.run.IWorkcycleRunnable;
import ch.dalbenex.util.run.ThreadExecutorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;
import javax.annotation.CheckReturnValue;

import net.jcip.annotations.GuardedBy;

public class SuspendableNotificationQueue<N> implements INotificationListener<N>
{
	/**
	 * With this bound the capacity check in awaitConditionNotFull can never hold, so adders never
	 * block.
	 */
	public static final int DEFAULT_SIZE = Integer.MAX_VALUE;
	private final ListenerList<IQueueListener> fQueueListeners = new ListenerList<IQueueListener>();


	private final Lock fNotificationLock = new ReentrantLock();
	private final Condition fNoPendingNotifications = this.fNotificationLock.newCondition();
	private final Condition fNotFull = this.fNotificationLock.newCondition();
	private final Condition fNeedsPublish = this.fNotificationLock.newCondition();


	private final INotificationListener<N> fNotificationDispatcher;
	private final INotificationCorrelator<N> fNotificationCorrelator;
	/**
	 * Adders wait only while the list is strictly larger than this, and each batch is added whole,
	 * so the list can exceed the bound. Example: with 2, a list of 2 still accepts a batch of 3,
	 * giving 5, and the next add waits until the publisher swaps the list out.
	 */
	private final int fQueueSize;
	/**
	 * Replaced by a fresh list on each publish rather than cleared, because the publisher keeps
	 * iterating the old list outside the lock.
	 */
	@GuardedBy("fNotificationLock") private List<N> fPendingNotifications = new ArrayList<N>();
	/**
	 * Non-null from the moment the publisher takes work until finishedNotifying, so a batch still
	 * being dispatched counts as pending.
	 */
	@GuardedBy("fNotificationLock") @CheckForNull private Thread fNotificationQueueProcessingThread = null;
	@GuardedBy("fNotificationLock") private int fSuspendCount = 0;
	@GuardedBy("fNotificationLock") private boolean fDisposed = false;

	/**
	 * While set, the queue counts as not drained even when the list is empty.
	 */
	@GuardedBy("fNotificationLock") private boolean fInsideNotificationBlock = false;
	/**
	 * Released once, either when the publisher cycle ends or by dispose if start was never called.
	 */
	private final CountDownLatch fWaitForDisposeLatch = new CountDownLatch(1);

	private IWorkcycleExecutorFactory fExecutorFactory;

	private boolean fStarted;
	/**
	 * Atomic because the publisher reads it outside the lock between dispatches.
	 */
	private final AtomicBoolean fSkipRemainingNotification = new AtomicBoolean();
	private final ITransactionDetector<N> fTransactionDetector;

	public SuspendableNotificationQueue(INotificationListener<N> dispatcher, ITransactionDetector<N> transactionDetector)
	{
		this(dispatcher, INotificationCorrelator.Dummy.instance(), transactionDetector);
	}

	public SuspendableNotificationQueue(INotificationListener<N> dispatcher, INotificationCorrelator<N> notificationCorrelator, ITransactionDetector<N> transactionDetector)
	{
		this(dispatcher, DEFAULT_SIZE, ThreadExecutorFactory.INSTANCE, notificationCorrelator, transactionDetector);
	}

    public SuspendableNotificationQueue(INotificationListener<N> dispatcher, ITransactionDetector<N> transactionDetector, int maxSize)
    {
        this(dispatcher, maxSize, ThreadExecutorFactory.INSTANCE, INotificationCorrelator.Dummy.instance(), transactionDetector);
    }

    public SuspendableNotificationQueue(INotificationListener<N> dispatcher, int maxSize, IWorkcycleExecutorFactory executorFactory, INotificationCorrelator<N> notificationCorrelator, ITransactionDetector<N> transactionDetector)
    {
        fNotificationDispatcher = dispatcher;
        fQueueSize = maxSize;
        fExecutorFactory = executorFactory;
        fNotificationCorrelator = notificationCorrelator;
        fTransactionDetector = transactionDetector;
    }

	/**
	 * Repeated calls, and calls after dispose, do nothing.
	 */
	public void start()
	{
		this.fNotificationLock.lock();
		try
		{
			if (fStarted)
			{
				return;
			}
			if (isDisposed())
			{
				return;
			}
			fStarted = true;
			this.fExecutorFactory.execute("NotificationPublisher", new IWorkcycleRunnable()
			{
				@Override
				public void init() {}

				// Before returning false or rethrowing, the dispose latch is released so that
				// joiners are not left waiting.
				@Override
				public boolean run()
				{
					try
					{
						if (runCycleNoLatch())
						{
							return true;
						}
					}
					catch (Error | RuntimeException e)
					{
						fWaitForDisposeLatch.countDown();
						throw e;
					}
					fWaitForDisposeLatch.countDown();
					return false;
				}

				// Both steps are guarded separately, so finishedNotifying still clears the
				// processing thread after a failed publish and drain waiters are not stuck.
				private boolean runCycleNoLatch()
				{
					if (!awaitNeedsPublish())
					{
						return false;
					}
					try
					{
						publishNotifications();
					}
					catch (Throwable t)
					{
						Assert.logError(t);
					}
					try
					{
						finishedNotifying();
					}
					catch (Throwable t)
					{
						Assert.logError(t);
					}
					if (fSkipRemainingNotification.get())
					{
						return false;
					}
					return true;
				}

				// The publisher thread is recorded in the same lock hold as the wait, so from the
				// moment work is taken the queue counts as pending for drain waiters and
				// suspenders.
				private boolean awaitNeedsPublish()
				{
					SuspendableNotificationQueue.this.fNotificationLock.lock();
					try
					{
						if (!awaitConditionNeedsPublish())
							return false;

						fNotificationQueueProcessingThread = Thread.currentThread();
					}
					finally
					{
						SuspendableNotificationQueue.this.fNotificationLock.unlock();
					}
					return true;
				}

			});
		}
		finally
		{
			this.fNotificationLock.unlock();
		}
	}

	public void add(N notification)
	{
		addAll(Collections.singletonList(notification));
	}

	/**
	 * If the queue is disposed while this call waits for room, the notifications are dropped
	 * without error.
	 */
	public void addAll(List<N> notifications)
	{
		fNotificationLock.lock();
		try
		{
			assertNotDisposed();
			if (!awaitConditionNotFull())
				return;
			addPendingNotifications(notifications);
			// While notifications are suspended no signal is sent; resumeNotifications signals
			// once the count reaches zero.
			if (!areNotificationsSuspended())
				fNeedsPublish.signal();
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	@GuardedBy("fNotificationLock")
	private void addPendingNotifications(List<N> notifications)
	{
	    // Only the last begin or end marker in a batch decides the flag, and a notification that
	    // is both a begin and an end leaves it false.
	    for (N notification : notifications)
	    {
	    	if (fTransactionDetector.isNotificationBlockBegin(notification))
	    	{
	    		fInsideNotificationBlock = true;
	    	}
	    	if (fTransactionDetector.isNotificationBlockEnd(notification))
	    	{
	    		fInsideNotificationBlock = false;
	    	}
        }
		fNotificationCorrelator.addAndCorrelate(fPendingNotifications, notifications);
	}

	@CheckReturnValue
	private boolean awaitConditionNotFull()
	{
		while(fPendingNotifications.size() > fQueueSize)
		{
		    if (fDisposed)
		        return false;
			fNotFull.awaitUninterruptibly();
		}
		return true;
	}

	@CheckReturnValue
	private boolean awaitConditionNeedsPublish()
	{
		// Once the queue is disposed this returns false and nothing still pending is published,
		// including notifications held back by a suspension.
		if (fDisposed)
			return false;
	    do
		{
			if (fSuspendCount == 0 && !fPendingNotifications.isEmpty())
				return true;
	        fNeedsPublish.awaitUninterruptibly();
		}
	    while(!fDisposed);
	    return false;
	}

	private void publishNotifications()
	{
		List<N> pendingNotifications;
		while (true)
		{
			fNotificationLock.lock();
			try
			{
				Assert.assertNotNull("Must set notifying before publishing notifications!", fNotificationQueueProcessingThread);
				// Holds because the first suspend waits for the publisher to clear its thread
				// before the count leaves zero.
				Assert.assertFalse("Cannot publish notifications while suspended!", areNotificationsSuspended());
				if (fPendingNotifications.isEmpty())
				{
					return;
				}
				// Taking the whole list and releasing the lock lets producers keep adding while
				// this batch is dispatched; waiters for room are woken because the list is now
				// empty.
				pendingNotifications = fPendingNotifications;
				fPendingNotifications =new ArrayList<N>();
				fNotFull.signalAll();
			}
			finally
			{
				fNotificationLock.unlock();
			}
			// With skipping requested, every batch after this point is dropped while the outer
			// loop swaps lists until one is empty.
			for (N notification : pendingNotifications)
			{
				if (fSkipRemainingNotification.get())
				{
					break;
				}
				try
				{
					fNotificationDispatcher.handle(notification);
				}
				catch (Throwable e)
				{
					Assert.logError(e);
				}
			}
		}
	}

	private void notifyNoPendingNotifications()
	{
		for (IQueueListener listener : fQueueListeners)
		{
			try
			{
			listener.noPendingNotifications();
			}
			catch (Throwable t)
			{
				Assert.logError(t);
			}
		}
	}
	
	public boolean awaitNoPendingNotifications()
	{
		return awaitConditionNoPendingNotifications(0);
	}
	
	public boolean awaitNoPendingNotifications(int timeOutMillis)
	{
		return awaitConditionNoPendingNotifications(timeOutMillis);
	}
	
	@CheckReturnValue
	private boolean awaitConditionNoPendingNotifications(int timeOutMillis)
	{
		fNotificationLock.lock();
		try
		{		
			while(hasPendingNotiifcations())
			{
				if (fDisposed)
					return false;
				// A zero timeout waits without limit; a positive one waits only once, swallows an
				// interruption and reports whether the queue drained in that time.
				if (timeOutMillis == 0)
				{
					fNoPendingNotifications.awaitUninterruptibly();
				}
				else
				{
					try
					{
						fNoPendingNotifications.await(timeOutMillis, TimeUnit.MILLISECONDS);
					}
					catch (InterruptedException e)
					{
					}
					return !hasPendingNotiifcations();
				}
			}
			return true;
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	@GuardedBy("fNotificationLock")
	private boolean hasPendingNotiifcations()
	{
		// Drained means no pending entries, no open notification block and no batch being
		// dispatched.
		if (fPendingNotifications.isEmpty() && !fInsideNotificationBlock && fNotificationQueueProcessingThread == null)
		{
			return false;
		}
		return true;
	}
	
	public void suspendNotifications()
	{
		fNotificationLock.lock();
		try
		{
			assertNotDisposed();
			// The first suspend waits for the publisher to go idle, which can never happen on the
			// publisher's own thread.
			if (fNotificationQueueProcessingThread == Thread.currentThread())
				throw new IllegalStateException("Cannot suspend notifications from notification callback!");
			// Only the first of nested suspends waits for the queue to drain, including the end of
			// an open block; later suspends just increment the count.
			if (fSuspendCount == 0)
			{
				awaitConditionNoPendingNotifications(0);
				assertNotDisposed();
			}
			fSuspendCount++;
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	public void resumeNotifications()
	{
		fNotificationLock.lock();
		try
		{
			fSuspendCount--;
			if (fSuspendCount > 0)
			{
				return;
			}
			if (!fPendingNotifications.isEmpty() )
				fNeedsPublish.signal();
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	private void finishedNotifying()
	{
		boolean noPendingNotifications;
		fNotificationLock.lock();
		try
		{
			// The thread is cleared under the same lock as the signal, so a woken drain waiter
			// sees the queue as drained when the list is empty.
			fNotificationQueueProcessingThread = null;
			noPendingNotifications = fPendingNotifications.isEmpty();
			if (noPendingNotifications)
				fNoPendingNotifications.signalAll();
		}
		finally
		{
			fNotificationLock.unlock();
		}
		// Listeners run after the lock is released, so their code does not hold it.
		if (noPendingNotifications)
			notifyNoPendingNotifications();
	}

	@Override
	public void handle(N notification) {
	    add(notification);
	}

	public boolean areNotificationsSuspended()
	{
		fNotificationLock.lock();
		try
		{
			return fSuspendCount > 0;
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	public int getPendingNotificationsCount()
	{
		fNotificationLock.lock();
		try
		{
			return fPendingNotifications.size();
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	public IListenerHandle addQueueListener(IQueueListener listener)
	{
		return fQueueListeners.add(listener);
	}

	public void dispose()
	{
	    dispose(false);
	}

	/**
	 * Passing true stops dispatch of the rest of the current batch and of every later batch.
	 */
	public void dispose(boolean skipRemainingNotifications)
	{
		fNotificationLock.lock();
		try
		{
			assertNotDisposed();
			if (skipRemainingNotifications)
			{
				fSkipRemainingNotification.set(true);
			}
			// Without a started publisher, nothing else would release the latch.
			if (!fStarted)
			{
				fWaitForDisposeLatch.countDown();
			}
			fDisposed = true;
			// All three conditions are woken so that every kind of waiter sees fDisposed and
			// returns.
			fNeedsPublish.signalAll();
			fNoPendingNotifications.signalAll();
			fNotFull.signalAll();
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

	public void joinNotificationThreadTermination()
	{
		Assert.assertTrue("must be disposed before joining termination", isDisposed());
		try
		{
			fWaitForDisposeLatch.await();
		}
		catch (InterruptedException e)
		{
			Assert.logError(e);
		}
	}

	private void assertNotDisposed()
	{
		Assert.assertFalse("Already disposed!", isDisposed());
	}

	private boolean isDisposed() {
		fNotificationLock.lock();
		try
		{
			return fDisposed;
		}
		finally
		{
			fNotificationLock.unlock();
		}
	}

    /**
     * With this detector no block is ever opened, so drained means only an empty list and no batch
     * in flight.
     */
    public static <N> ITransactionDetector<N> noTransactions()
	{
		return new ITransactionDetector<N>()
		{
			@Override
			public boolean isNotificationBlockBegin(N notification)
			{
				return false;
			}

			@Override
			public boolean isNotificationBlockEnd(N notification)
			{
				return false;
			}
		};
	}

}
