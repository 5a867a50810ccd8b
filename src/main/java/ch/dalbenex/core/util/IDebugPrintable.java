package ch.dalbenex.core.util;

import ch.dalbenex.core.job.IReadJobExecutor;

/**
 * Interface providing an output operation for debug purposes
 */
public interface IDebugPrintable {

  /**
   * Print a debug representation of the receiver to the given stream
   */
  public void debugPrint(IReadJobExecutor executor, IDebugWriter writer);

}
