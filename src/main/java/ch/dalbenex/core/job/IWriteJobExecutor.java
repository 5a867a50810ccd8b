/*
 * Read executor that can also run write jobs and pass a typed change to an index.
 */
package ch.dalbenex.core.job;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;

public interface IWriteJobExecutor extends IReadJobExecutor {

	<T> T execute(WriteJob<T> job);

	<C extends IIndexChange> void updateIndex(IIndex<C> index, C change);
}
