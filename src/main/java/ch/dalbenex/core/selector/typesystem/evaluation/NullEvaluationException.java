/*
 * Exception type for failed evaluations involving null. It adds nothing beyond the
 * EvaluationException constructors.
 */
package ch.dalbenex.core.selector.typesystem.evaluation;

import ch.dalbenex.core.selector.typesystem.EvaluationException;

public class NullEvaluationException extends EvaluationException {
  private static final long serialVersionUID = 1L;

  public NullEvaluationException(String message) {
    super(message);
  }

  public NullEvaluationException(Throwable t) {
    super(t);
  }

  public NullEvaluationException(String message, Throwable t) {
    super(message, t);
  }
}
