/*
 * Exposes an aspect's execution error, which may be null.
 */
package ch.dalbenex.core.aspect;

import javax.annotation.CheckForNull;

public interface IAspect {

  @CheckForNull
  public abstract Throwable getExecutionError();

}
