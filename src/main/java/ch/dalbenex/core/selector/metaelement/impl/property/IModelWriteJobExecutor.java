/*
 * Extends read-job execution with running write jobs and applying an index change to an index
 * whose change type matches.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.WriteJob;

public interface IModelWriteJobExecutor extends IReadJobExecutor {

  void execute(WriteJob<?> writeJob);

  <C extends IIndexChange> void updateIndex(IIndex<C> index, C change);
}
