/*
 * Dynamic-proxy handler that sends calls on an aspect interface to one or several implementation
 * objects. When there is a single implementation and it throws, or returns null where null is not
 * allowed, the call falls back to a fresh instance of the class named by the interface's
 * DummyImplementation annotation. Failures go into an atomic counter, and the first one is kept as
 * fFirstError. A method that failed is marked and is not tried on the implementation again. A
 * per-thread nesting counter, raised and lowered in pairs through throwsAspectInvocationException,
 * makes such failures throw AspectInvocationException instead of falling back.
 */
package ch.dalbenex.core.aspect;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.GCThreadLocal;
import ch.dalbenex.util.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

/**
 * A {@link InvocationHandler} that invokes the aspect implementations and catches their failures,
 * falling back to the dummy implementation.
 */
public class AspectInvocationHandler implements InvocationHandler {

  /**
   * With a limit of 1, only failure number 1 is logged and stored; at failure 2 handleFailure
   * returns right after incrementing.
   */
  private static final int LOG_FAILED_EXECUTIONS_COUNT = 1;
  /**
   * A per-thread counter enabling the throwing of {@link AspectInvocationException} while it is set.
   */
  private static final GCThreadLocal<Integer> sThrowAspectInvocationException = new GCThreadLocal<Integer>();
  /**
   * Proxies pass equals and hashCode as Object's own Method objects, so these references let
   * invoke recognise them whatever the interface is.
   */
  private static final Method sEqualsMethod;
  private static final Method sHashCodeMethod;
  /**
   * Caches only positive results of nullAllowed; methods that must not return null are checked
   * again on every null result.
   */
  private final Set<Method> fNullAllowedMethods = new HashSet<Method>();

  static {
    try {
      sEqualsMethod = Object.class.getDeclaredMethod("equals", Object.class);
      sHashCodeMethod = Object.class.getDeclaredMethod("hashCode");
    } catch (SecurityException e) {
      // The throw marks this branch as ending, so both static finals are definitely assigned.
      throw Assert.fail(e);
    } catch (NoSuchMethodException e) {
      throw Assert.fail(e);
    }
  }

  /**
   * The number of failed invocations.
   */
  private final AtomicInteger fFailedExecutions = new AtomicInteger(0);
  /**
   * Element 0 is the target in the single-implementation case; the whole list defines equals and
   * hashCode.
   */
  private final List<?> fAspectImpls;
  @Nullable
  private Throwable fFirstError = null;
  /**
   * Keeps track of methods that already failed once; these are not invoked again.
   */
  private final ConcurrentHashMap<Method, Boolean> fMethodFailed = new ConcurrentHashMap<Method, Boolean>();

  /**
   * Creates a proxy instance for one or several object implementations.
   */
  public static <T> T createProxy(Class<T> aspectIf, List<T> implObjects, ClassLoader classLoader) {
    // The proxy also implements IAspect, so callers can cast it to query getExecutionError.
    return (T) Proxy.newProxyInstance(classLoader, new Class[] {aspectIf, IAspect.class}, new AspectInvocationHandler(implObjects));
  }

  protected AspectInvocationHandler(List<?> impls) {
    fAspectImpls = impls;
  }

  @Override
  @Nullable
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (method.equals(sEqualsMethod)) {
      // Compares handlers, not proxies. A null or non-proxy argument yields null, which equals
      // rejects. Two proxies over equal implementation lists are therefore equal.
      return equals(getInvocationHandlerOrNull(args));
    }
    if (method.equals(sHashCodeMethod)) {
      return hashCode();
    }
    if (method.getDeclaringClass().equals(IAspect.class)) {
      return invokeMethodFromAspectInterface(method);
    }
    // Example: with two implementations, a String-returning method and the flag unset, neither
    // branch returns, and the call reaches the dummy. An empty list also falls through.
    if (fAspectImpls.size() == 1) {
      return saveInvokeAspectImplementation(method, args);
    } else if (fAspectImpls.size() > 1) {
      if (returnsVoid(method)) {
        saveInvokeMultiAspectImplementation(method, args);
        return null;
      } else if (sThrowAspectInvocationException.get() != null) {
        throw new AspectInvocationException("more than one aspect found, check for duplicate resources");
      }
    }
    // Reached for toString only with zero or several implementations; with exactly one, it went to
    // that implementation above.
    if (method.getDeclaringClass().equals(Object.class)) {
      // just asked for eg. toString()
      return method.invoke(this, args);
    }
    return invokeDummyImplementation(method, args);
  }

  @CheckForNull
  private static Object getInvocationHandlerOrNull(Object[] args) {
    Assert.assertEquals(1, args.length);
    Object other = args[0];
    if (other == null) {
      return null;
    }
    if (!Proxy.isProxyClass(other.getClass())) {
      return null;
    }
    return Proxy.getInvocationHandler(other);
  }

  private static boolean returnsVoid(Method method) {
    if (method.getReturnType() == void.class) {
      return true;
    }
    return false;

  }

  @Nullable
  private Object saveInvokeAspectImplementation(Method method, Object[] args) {
    final Object aspectImpl = fAspectImpls.get(0);
    if (!fMethodFailed.containsKey(method)) {
      Logger.instance().disableErrorLogging(aspectImpl);
      try {
        // Exceptions from the implementation arrive wrapped, so the cause is passed on. For other
        // throwables the cause may be null, which handleFailure replaces with a generic Error.
        Object result = method.invoke(aspectImpl, args);
        if (result == null) {
          if (nullAllowed(method)) {
            return result;
          }
          handleFailure(new NullReturnError(aspectImpl.getClass(), method.getName()));
        } else {
          return result;
        }
      } catch (Throwable t) {
        handleFailure(t.getCause());
      } finally {
        Logger.instance().enableErrorLogging();
      }
      // Set after both failure paths, including compilation errors that handleFailure ignores.
      // Later calls skip straight to the exception or the dummy.
      fMethodFailed.put(method, Boolean.TRUE);
    }
    if (sThrowAspectInvocationException.get() != null) {
      // Carries the handler's first recorded error, which may come from another method and may be
      // null.
      throw new AspectInvocationException(fFirstError);
    }
    return invokeDummyImplementation(method, args);
  }


  /**
   * Errors whose message starts with the unresolved-compilation prefix are neither counted, stored
   * nor logged.
   */
  private static boolean isEclipseCompilationError(@CheckForNull Throwable e) {
    if (e == null) {
      return false;
    }
    if (e.getMessage() == null) {
      return false;
    }
    return e.getMessage().startsWith("Unresolved compilation problem:");
  }

  private boolean nullAllowed(Method method) {
    if (fNullAllowedMethods.contains(method)) {
      return true;
    }
    boolean nullAllowed = returnsVoid(method) || method.getAnnotation(NullAllowed.class) != null;
    if (nullAllowed) {
      fNullAllowedMethods.add(method);
    }
    return nullAllowed;
  }

  private void handleFailure(@CheckForNull Throwable error) {
    if (isEclipseCompilationError(error)) {
      return;
    }
    Throwable nonNullError = error;
    if (error == null) {
      nonNullError = new Error("Unspecified error occurred during aspect invokation.");
    }
    // Counts failures across all methods and implementations of this handler.
    int failures = fFailedExecutions.incrementAndGet();
    if (failures > LOG_FAILED_EXECUTIONS_COUNT) {
      return;
    }
    if (failures == 1) {
      fFirstError = nonNullError;
    }
    Assert.logInfo(nonNullError);
  }

  private static Object invokeDummyImplementation(Method method, Object[] args) {
    // The annotation is read from the method's declaring interface. A new dummy instance is
    // created through its no-argument constructor on each call. Any reflective failure, including
    // an exception from the dummy, goes to Assert.fail.
    DummyImplementation annotation = method.getDeclaringClass().getAnnotation(DummyImplementation.class);
    Assert.assertNotNull("No dummy implementation defined for aspect " + method.getDeclaringClass(), annotation);
    try {
      Class<?> dummyImplementation = annotation.value();
      Object instance = dummyImplementation.newInstance();
      return method.invoke(instance, args);
    } catch (InstantiationException e) {
      throw Assert.fail("Could not instantiate dummy implementation class " + annotation.value());
    } catch (IllegalAccessException e) {
      throw Assert.fail(e);
    } catch (IllegalArgumentException e) {
      throw Assert.fail(e);
    } catch (InvocationTargetException e) {
      throw Assert.fail(e);
    }
  }

  private void saveInvokeMultiAspectImplementation(Method method, Object[] args) {
    // Every implementation is called even after earlier ones fail. Results are discarded, and
    // fMethodFailed is not consulted.
    for (Object aspectImpl : fAspectImpls) {
      Logger.instance().disableErrorLogging(aspectImpl);
      try {
        method.invoke(aspectImpl, args);
      } catch (Throwable e) {
        handleFailure(e.getCause());
      } finally {
        Logger.instance().enableErrorLogging();
      }
    }
  }

  @Nullable
  private Object invokeMethodFromAspectInterface(Method method) {
    // Returns null until the first counted failure; any other IAspect method is rejected.
    if (method.getName().equals("getExecutionError")) {
      if (fFailedExecutions.get() == 0) {
        return null;
      } else {
        return fFirstError;
      }
    }
    throw Assert.fail("unknown method " + method.getName());
  }

  private static void enableThrowsAspectInvocation() {
    // Nesting: enable, enable, disable leaves 1, so throwing stays on until a second disable.
    Integer integer = sThrowAspectInvocationException.get();
    if (integer == null) {
      integer = 1;
    } else {
      integer = integer + 1;
    }
    sThrowAspectInvocationException.set(integer);
  }

  private static void disableThrowsAspectInvocation() {
    Integer integer = sThrowAspectInvocationException.get();
    if (integer == null) {
      Assert.logVerbose("attempt to enable logging more often than disabling it");
    } else if (integer == 1) {
      // Removing the entry at zero makes get() return null again, which turns throwing off.
      sThrowAspectInvocationException.remove();
    } else {
      sThrowAspectInvocationException.set(integer - 1);
    }
  }

  /**
   * Each true call must be matched by a false call on the same thread.
   */
  public static void throwsAspectInvocationException(boolean enabled) {
    if (enabled) {
      enableThrowsAspectInvocation();
    } else {
      disableThrowsAspectInvocation();
    }
  }

  @Override
  public int hashCode() {
    return fAspectImpls.hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Exact class match, so handlers of a subclass never equal base handlers.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final AspectInvocationHandler other = (AspectInvocationHandler) obj;
    if (!fAspectImpls.equals(other.fAspectImpls)) {
      return false;
    }
    return true;
  }
}
