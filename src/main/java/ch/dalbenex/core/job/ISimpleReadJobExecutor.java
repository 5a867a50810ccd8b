/*
 * Runs any read job without separating nullable and non-null results.
 */
package ch.dalbenex.core.job;

public interface ISimpleReadJobExecutor {

	<T> T execute(ReadJob<T> job);
}
