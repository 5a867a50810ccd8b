/*
 * Executor used for a disposed session: every read job, whether it may return null or not, fails
 * at once with an IllegalStateException.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;

import net.jcip.annotations.Immutable;

/**
 * Stands in for the executor of a disposed session: every execution fails.
 */
@Immutable
public final class DummySession implements IReadJobExecutor {

	/**
	 * The one shared instance; the private constructor prevents others.
	 */
	public static final DummySession INSTANCE = new DummySession();

	private DummySession() {
	}

	@Override
	public <T> T execute(final ReadJobNonNull<T> job) {
		// The message includes the job's string form, naming the job that could not run.
		throw new IllegalStateException("session disposed, cannot execute " + job);
	}

	@Override
	public <T> T execute(final ReadJobCheckForNull<T> job) {
		throw new IllegalStateException("session disposed, cannot execute " + job);
	}
}
