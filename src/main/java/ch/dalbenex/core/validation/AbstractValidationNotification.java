/*
 * Holds the state every validation notification shares: the inconsistency snapshots from before
 * and after a change, plus the read executor. The constructor sets all three once, and getters
 * expose them to subclasses and visitors.
 */
package ch.dalbenex.core.validation;

import ch.dalbenex.core.job.IReadJobExecutor;

public abstract class AbstractValidationNotification implements IValidationNotification {

  protected final IInconsistencies fOldInconsistencies;

  protected final IInconsistencies fNewInconsistencies;

  protected final IReadJobExecutor fExecutor;

  public AbstractValidationNotification(IInconsistencies oldInconsistencies, IInconsistencies newInconsistencies,
      IReadJobExecutor executor) {
    fOldInconsistencies = oldInconsistencies;
    fNewInconsistencies = newInconsistencies;
    fExecutor = executor;
  }

  public IInconsistencies getNewInconsistencies() {
    return fNewInconsistencies;
  }

  public IInconsistencies getOldInconsistencies() {
    return fOldInconsistencies;
  }

  public IReadJobExecutor getExecutor() {
    return fExecutor;
  }

}
