/*
 * Unchecked exception for failed aspect invocations, whose three constructors pass a message, a
 * cause or both straight to RuntimeException.
 */
package ch.dalbenex.core.aspect;

public class AspectInvocationException extends RuntimeException {

  private static final long serialVersionUID = -6782065130513266228L;

  public AspectInvocationException(String message, Throwable cause) {
    super(message, cause);
  }

  public AspectInvocationException(String message) {
    super(message);
  }

  public AspectInvocationException(Throwable cause) {
    super(cause);
  }

}
