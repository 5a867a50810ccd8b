/*
 * Resource-pool exception type that carries only a message, optionally with an underlying cause
 * handed on to ResourcePoolException.
 */
package ch.dalbenex.core.resourcepool.exceptions;

public class NestedReadJobException extends ResourcePoolException {

  private static final long serialVersionUID = 1L;

  public NestedReadJobException(final String message) {
    super(message);
  }
  
  public NestedReadJobException(final String message, final Throwable cause) {
    super(message, cause);
  }

}
