/*
 * Read job executor that can be disposed and asked whether it has been.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.job.IDependencyReadJobExecutor;

public interface INestedReadJobExecutor extends IDependencyReadJobExecutor {

  void dispose();
  
  boolean isDisposed();

}
