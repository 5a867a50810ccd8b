/*
 * Runs any read job with a given dependency collector, and returns the collector currently in use,
 * which may be null.
 */
package ch.dalbenex.core.job;

import ch.dalbenex.core.dependency.IDependencyCollector;

import javax.annotation.CheckForNull;

public interface ISimpleDependencyReadJobExecutor extends ISimpleReadJobExecutor {

	<T> T execute(ReadJob<T> job, IDependencyCollector dependencyCollector);

	@CheckForNull
	IDependencyCollector getCurrentCollector();
}
