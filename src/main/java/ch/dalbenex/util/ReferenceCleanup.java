/*
 * Process-wide reference queue drained by one daemon thread: once the garbage collector enqueues a
 * reference that implements ICleanupRemovable, the thread calls its remove(). The singleton and
 * its thread are created lazily, on the first call to getAutoCleanup.
 */
package ch.dalbenex.util;

import java.lang.ref.ReferenceQueue;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A reference queue polled by a daemon thread; every enqueued reference implementing {@link ICleanupRemovable} is
 * removed.
 */
@ThreadSafe
public final class ReferenceCleanup {

	/** Implemented by references registered at {@link ReferenceCleanup#getReferenceQueue()}. */
	public interface ICleanupRemovable {
		void remove();
	}

	/**
	 * Volatile for the double-checked locking in getAutoCleanup.
	 */
	private static volatile ReferenceCleanup sAutoCleanup;

	private final ReferenceQueue<Object> fQueue = new ReferenceQueue<Object>();

	private ReferenceCleanup() {
	}

	public static ReferenceCleanup getAutoCleanup() {
		ReferenceCleanup cleanup = sAutoCleanup;
		if (cleanup == null) {
			synchronized (ReferenceCleanup.class) {
				cleanup = sAutoCleanup;
				if (cleanup == null) {
					cleanup = new ReferenceCleanup();
					// The thread is started before the instance is published, so no caller
					// receives an instance whose thread is not running.
					cleanup.start();
					sAutoCleanup = cleanup;
				}
			}
		}
		return cleanup;
	}

	public ReferenceQueue<Object> getReferenceQueue() {
		return fQueue;
	}

	private void start() {
		final Thread thread = new Thread(this::cleanup, "ReferenceCleanup");
		thread.setDaemon(true);
		thread.start();
	}

	private void cleanup() {
		while (true) {
			try {
				// Blocks until the collector enqueues a reference.
				final java.lang.ref.Reference<?> reference = fQueue.remove();
				if (reference instanceof ICleanupRemovable) {
					((ICleanupRemovable) reference).remove();
				}
			} catch (final InterruptedException e) {
				// An interrupt ends the loop and with it the thread.
				return;
			} catch (final RuntimeException e) {
				// A failing remove() is logged and the loop keeps serving the queue.
				Assert.logError(e);
			}
		}
	}
}
