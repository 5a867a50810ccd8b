package ch.dalbenex.util.run;

import ch.dalbenex.util.Assert;

import java.util.ArrayDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Queues runnables and runs them in their order, through the given executor or directly in a waiting thread.
 */
@ThreadSafe
public class OrderedRunnableList {

	private static final long POLL_MILLIS = 10;

	private final ISyncAsyncRunnableExecutor fExecutor;

	@GuardedBy("fQueue") private final ArrayDeque<Runnable> fQueue = new ArrayDeque<>();
	@GuardedBy("fQueue") private boolean fDispatchScheduled = false;

	/** Held while runnables are run, so that they run one after the other. */
	private final ReentrantLock fDispatchLock = new ReentrantLock();

	private final Runnable fDispatcher = new Runnable() {
		@Override
		public void run() {
			synchronized (fQueue) {
				fDispatchScheduled = false;
			}
			dispatch();
		}
	};

	public OrderedRunnableList(final ISyncAsyncRunnableExecutor executor) {
		fExecutor = executor;
	}

	public void asyncExec(final Runnable runnable) {
		final boolean schedule;
		synchronized (fQueue) {
			fQueue.add(runnable);
			fQueue.notifyAll();
			schedule = !fDispatchScheduled;
			fDispatchScheduled = true;
		}
		if (schedule) {
			fExecutor.asyncExec(fDispatcher);
		}
	}

	/** Runs the queued runnables in the calling thread. */
	public void syncExecNow() {
		dispatch();
	}

	/** Runs queued runnables in the calling thread until the latch is released. */
	public void awaitAndDispatch(final CountDownLatch latch) {
		while (latch.getCount() > 0) {
			dispatch();
			synchronized (fQueue) {
				if (fQueue.isEmpty() && latch.getCount() > 0) {
					try {
						fQueue.wait(POLL_MILLIS);
					} catch (final InterruptedException e) {
						Thread.currentThread().interrupt();
						return;
					}
				}
			}
		}
	}

	private void dispatch() {
		fDispatchLock.lock();
		try {
			Runnable runnable;
			while ((runnable = poll()) != null) {
				try {
					runnable.run();
				} catch (final Throwable t) {
					Assert.logError(t);
				}
			}
		} finally {
			fDispatchLock.unlock();
		}
	}

	@CheckForNull
	private Runnable poll() {
		synchronized (fQueue) {
			return fQueue.poll();
		}
	}
}
