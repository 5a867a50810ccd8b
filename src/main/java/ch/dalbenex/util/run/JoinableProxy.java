package ch.dalbenex.util.run;

import java.util.concurrent.CountDownLatch;

import javax.annotation.CheckForNull;
import javax.annotation.concurrent.ThreadSafe;

/**
 * Stands for a joinable that is set later: {@link #join()} waits until the delegate was set, then joins it.
 */
@ThreadSafe
public class JoinableProxy implements IJoinable {

	private final CountDownLatch fSet = new CountDownLatch(1);
	@CheckForNull private volatile IJoinable fDelegate = null;

	public void set(final IJoinable delegate) {
		synchronized (fSet) {
			if (fDelegate != null) {
				throw new IllegalStateException("delegate already set");
			}
			fDelegate = delegate;
		}
		fSet.countDown();
	}

	@Override
	public void join() {
		Latches.awaitUninterruptibly(fSet);
		final IJoinable delegate = fDelegate;
		if (delegate != null) {
			delegate.join();
		}
	}

	@Override
	public String toString() {
		return "JoinableProxy[" + fDelegate + "]";
	}
}
