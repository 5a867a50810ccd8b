/*
 * Lets joiners wait until succeeded or canceled is first called; the one-count latch ignores later
 * calls, and isCanceled reports whether canceled was ever called.
 */
package ch.dalbenex.util.run;

import java.util.concurrent.CountDownLatch;

import javax.annotation.concurrent.ThreadSafe;

/**
 * A joinable released by {@link #succeeded()} or {@link #canceled()}.
 */
@ThreadSafe
public class JoinableLatch implements IJoinable {

	private final CountDownLatch fLatch = new CountDownLatch(1);
	private volatile boolean fCanceled = false;

	public void succeeded() {
		fLatch.countDown();
	}

	public void canceled() {
		// Written before the countdown, so a joiner released by canceled sees true.
		fCanceled = true;
		fLatch.countDown();
	}

	public boolean isCanceled() {
		return fCanceled;
	}

	@Override
	public void join() {
		Latches.awaitUninterruptibly(fLatch);
	}
}
