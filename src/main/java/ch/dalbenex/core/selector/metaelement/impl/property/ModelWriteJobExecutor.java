/*
 * Adapts an IWriteJobExecutor to IModelWriteJobExecutor by forwarding each write job, index update
 * and read job unchanged to the wrapped executor. Equality and hash code depend only on the
 * wrapped executor, so two wrappers around the same executor are equal.
 */
package ch.dalbenex.core.selector.metaelement.impl.property;

import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.IWriteJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.job.WriteJob;

public class ModelWriteJobExecutor implements IModelWriteJobExecutor {

  private final IWriteJobExecutor fWriteJobExecutor;

  public ModelWriteJobExecutor(IWriteJobExecutor writeJobExecutor) {
    fWriteJobExecutor = writeJobExecutor;
  }

  @Override
  public void execute(WriteJob<?> writeJob) {
    fWriteJobExecutor.execute(writeJob);
  }

  @Override
  public <C extends IIndexChange> void updateIndex(IIndex<C> index, C change) {
    fWriteJobExecutor.updateIndex(index, change);
  }

  @Override
  public <T> T execute(ReadJobCheckForNull<T> readJob) {
    return fWriteJobExecutor.execute(readJob);
  }

  @Override
  public <T> T execute(ReadJobNonNull<T> readJob) {
    return fWriteJobExecutor.execute(readJob);
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // With seed 1 and prime 31 the result is 31 plus the wrapped hash: a wrapped hash of 10 gives
    // 41, with int overflow wrapping. This stays consistent with equals because both use only the
    // wrapped executor.
    result = prime * result + fWriteJobExecutor.hashCode();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing getClass rejects subclasses, so an instance of a subclass never equals a plain
    // ModelWriteJobExecutor.
    if (getClass() != obj.getClass())
      return false;
    ModelWriteJobExecutor other = (ModelWriteJobExecutor) obj;
    if (!fWriteJobExecutor.equals(other.fWriteJobExecutor))
      return false;
    return true;
  }

}
