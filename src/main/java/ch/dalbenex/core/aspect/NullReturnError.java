/*
 * Unchecked error naming the aspect implementation class and method that returned null where that
 * was not allowed; getMessage builds the text on each call.
 */
package ch.dalbenex.core.aspect;

import ch.dalbenex.util.ObjectUtil;

public class NullReturnError extends RuntimeException {
  private static final long serialVersionUID = 1L;
  private final Class<?> fAspectImpl;
  private final String fMethodName;

  public NullReturnError(Class<?> aspectImpl, String methodName) {
    fAspectImpl = aspectImpl;
    fMethodName = methodName;
  }

  @Override
  public String getMessage() {
    return "Aspect implementation returned null where it was not allowed: " + ObjectUtil.getSimpleName(fAspectImpl) + " method: " + fMethodName;
  }

}
