/*
 * Runs read jobs, with nullable and non-null results as separate overloads.
 */
package ch.dalbenex.core.job;

import javax.annotation.CheckForNull;

public interface IReadJobExecutor {

	<T> T execute(ReadJobNonNull<T> job);

	@CheckForNull
	<T> T execute(ReadJobCheckForNull<T> job);
}
