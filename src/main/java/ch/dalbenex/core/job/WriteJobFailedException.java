/*
 * A ModificationException for failed write jobs; because of that supertype, WriteJob.notifyFailure
 * rethrows it without logging.
 */
package ch.dalbenex.core.job;

import ch.dalbenex.core.update.ModificationException;

public class WriteJobFailedException extends ModificationException {

  /**
   * Serial Version UID
   **/
  private static final long serialVersionUID = 4202463483615135769L;

  public WriteJobFailedException(String message) {
    super(message);
  }

  public WriteJobFailedException(Throwable cause) {
    super(cause);
  }

  public WriteJobFailedException(String message, Throwable cause) {
    super(message, cause);
  }
}
