/*
 * Holds the result or failure of one computation made by the thread that created the holder; set
 * or fail records the outcome and wakes waiting threads, and await blocks until then and either
 * returns the value or rethrows the failure.
 */
package ch.dalbenex.util.cache;

import ch.dalbenex.util.AssertionFailure;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * A value computed once by the thread that created the holder; other threads wait for it.
 */
@ThreadSafe
final class OnceValue<V> {

	@CheckForNull private Thread fComputer = Thread.currentThread();
	private boolean fDone = false;
	@CheckForNull private V fValue = null;
	@CheckForNull private Throwable fFailure = null;

	synchronized void set(@CheckForNull final V value) {
		fValue = value;
		finish();
	}

	synchronized void fail(final Throwable failure) {
		fFailure = failure;
		finish();
	}

	private void finish() {
		fDone = true;
		fComputer = null;
		notifyAll();
	}

	/** The value if it was computed successfully, else null. */
	@CheckForNull
	synchronized V getIfDone() {
		return fDone && fFailure == null ? fValue : null;
	}

	@SuppressWarnings("null")
	synchronized V await() {
		// If the computing thread waited on its own unfinished value, it would block forever, so
		// it fails at once.
		if (!fDone && fComputer == Thread.currentThread()) {
			throw new AssertionFailure("recursive computation of a cached value");
		}
		// Interrupts are remembered and restored after the wait so that the value is still
		// delivered.
		boolean interrupted = false;
		while (!fDone) {
			try {
				wait();
			} catch (final InterruptedException e) {
				interrupted = true;
			}
		}
		if (interrupted) {
			Thread.currentThread().interrupt();
		}
		final Throwable failure = fFailure;
		if (failure instanceof RuntimeException) {
			throw (RuntimeException) failure;
		}
		if (failure instanceof Error) {
			throw (Error) failure;
		}
		// A checked throwable cannot be rethrown from here, so it is wrapped.
		if (failure != null) {
			throw new AssertionFailure(failure);
		}
		return fValue;
	}
}
