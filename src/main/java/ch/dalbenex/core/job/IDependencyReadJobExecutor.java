/*
 * Adds overloads that run a read job with an explicit dependency collector, keeping separate
 * overloads for non-null and nullable results.
 */
package ch.dalbenex.core.job;

import ch.dalbenex.core.dependency.IDependencyCollector;

import javax.annotation.CheckForNull;

public interface IDependencyReadJobExecutor extends IReadJobExecutor {

	<T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector);

	@CheckForNull
	<T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector);
}
