package ch.dalbenex.util.run;

import ch.dalbenex.util.Assert;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.GuardedBy;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Runs jobs on at most maxParallelJobs runners of the given executor service. Each runner creates a thread context,
 * runs queued jobs with it until the queue is empty, then disposes the context.
 * {@link #shutdownNow()} and {@link #awaitTermination(long, TimeUnit)} concern these runners only; the executor
 * service itself is left running.
 */
@ThreadSafe
public class ContextawareMultiThreadedExecutor<C> {

	public interface IContextRunnable<C> {
		void run(C context);
	}

	public interface IThreadContextFactory<C> {
		C createContext();

		void disposeContext(C context);
	}

	private final ExecutorService fExecutor;
	private final int fMaxParallelJobs;
	private final IThreadContextFactory<C> fContextFactory;

	private final Object fLock = new Object();
	@GuardedBy("fLock") private final ArrayDeque<IContextRunnable<C>> fQueue = new ArrayDeque<>();
	@GuardedBy("fLock") private final Set<Thread> fRunnerThreads = new HashSet<>();
	@GuardedBy("fLock") private int fRunners = 0;
	@GuardedBy("fLock") private boolean fShutdown = false;

	public ContextawareMultiThreadedExecutor(final ExecutorService executor, final int maxParallelJobs,
			final IThreadContextFactory<C> contextFactory) {
		fExecutor = executor;
		// At least one runner, so a zero or negative limit still runs jobs.
		fMaxParallelJobs = Math.max(1, maxParallelJobs);
		fContextFactory = contextFactory;
	}

	/** Runs a job that needs no context. */
	public void execute(final Runnable runnable) {
		execute(context -> runnable.run());
	}

	public void execute(final IContextRunnable<C> runnable) {
		synchronized (fLock) {
			if (fShutdown) {
				// After shutdown, new jobs are dropped without notice.
				return;
			}
			fQueue.add(runnable);
			// Enough runners exist; one of them will poll this job from the queue.
			if (fRunners >= fMaxParallelJobs) {
				return;
			}
			// Counted under the lock before submitting, so concurrent calls cannot exceed the
			// limit.
			fRunners++;
		}
		try {
			// Submitted outside the lock. On rejection runnerFinished undoes the count and may try
			// once more while jobs remain queued.
			fExecutor.execute(this::runJobs);
		} catch (final RejectedExecutionException e) {
			runnerFinished();
			Assert.logError(e);
		}
	}

	private void runJobs() {
		synchronized (fLock) {
			// Registered so that shutdownNow can interrupt this thread.
			fRunnerThreads.add(Thread.currentThread());
		}
		try {
			final C context;
			try {
				context = fContextFactory.createContext();
			} catch (final Throwable t) {
				// without a context the queued jobs cannot run: drop them instead of starting another runner
				synchronized (fLock) {
					fQueue.clear();
				}
				throw t;
			}
			try {
				IContextRunnable<C> job;
				// Runs until the queue is empty or shutdown is set; one context serves all these
				// jobs.
				while ((job = nextJob()) != null) {
					try {
						job.run(context);
					} catch (final Throwable t) {
						// A failing job is logged and ends neither the runner nor its context.
						Assert.logError(t);
					}
				}
			} finally {
				// The context is disposed on every exit from the loop.
				fContextFactory.disposeContext(context);
			}
		} finally {
			runnerFinished();
		}
	}

	@CheckForNull
	private IContextRunnable<C> nextJob() {
		synchronized (fLock) {
			return fShutdown ? null : fQueue.poll();
		}
	}

	private void runnerFinished() {
		synchronized (fLock) {
			fRunnerThreads.remove(Thread.currentThread());
			fRunners--;
			if (!fQueue.isEmpty() && !fShutdown) {
				// a job was queued while this runner was finishing: replace the runner
				fRunners++;
				try {
					fExecutor.execute(this::runJobs);
				} catch (final RejectedExecutionException e) {
					fRunners--;
					Assert.logError(e);
				}
			}
			// Wakes awaitTermination, which waits on the runner count.
			fLock.notifyAll();
		}
	}

	/** Drops the queued jobs and interrupts the running ones. */
	public void shutdownNow() {
		synchronized (fLock) {
			fShutdown = true;
			fQueue.clear();
			// Running jobs only get an interrupt; they end early only if they respond to it.
			for (final Thread thread : fRunnerThreads) {
				thread.interrupt();
			}
		}
	}

	/** @return true if all runners finished within the timeout */
	public boolean awaitTermination(final long timeout, final TimeUnit unit) throws InterruptedException {
		// The deadline uses nanoTime, so wall-clock changes do not shorten or extend the wait.
		final long deadline = System.nanoTime() + unit.toNanos(timeout);
		synchronized (fLock) {
			while (fRunners > 0) {
				final long remaining = deadline - System.nanoTime();
				if (remaining <= 0) {
					return false;
				}
				// The loop rechecks the count after each wake, since a wake may be early or
				// spurious.
				TimeUnit.NANOSECONDS.timedWait(fLock, remaining);
			}
			return true;
		}
	}
}
