package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IContextDependencyListener;
import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IInvalidationPath;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import net.jcip.annotations.GuardedBy;
import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class CachedResult<T> implements IContextDependencyListener {

  @Nullable
  private final T fResult;
  /**
   * {@link #fDependency} can become <code>null</code> at any time. But only the
   * transition from non-null to null is allowed. Therefore, if you really want to be
   * sure it is not <code>null</code> because some code depends on it the lock must be
   * acquired.
   */
  @CheckForNull
  @GuardedBy ("fLock")
  private IDependency fDependency;
  private final ReadWriteLock fLock;

  public CachedResult(@Nullable T result, IDependency dependency) {
    fResult = result;
    fDependency = dependency;
    fLock = new ReentrantReadWriteLock();
    installListener();
  }

  public void installListener() {
    Lock lock = fLock.writeLock();
    lock.lock();
    try {
      if (fDependency == null) {
        return;
      }
      fDependency.addDependencyListener(this);
    } finally {
      lock.unlock();
    }
  }

  @Nullable
  public T getResult() {
    return fResult;
  }

  /**
   * The returned dependency is not used internally and therefore you take full ownership of it.
   * This means, copies are returned and original dependencies remain inside {@link CachedResult}.
   */
  @CheckForNull
  public IDependency getCopyOfDependency() {
    Lock lock = fLock.readLock();
    lock.lock();
    try {
      if (fDependency == null) {
        return null;
      }
      return fDependency.copyIfNotDisposed();
    } finally {
      lock.unlock();
    }
  }

  /**
   * returns true when this result has been disposed... it can be disposed manually or if it actually was
   * disposed due to the invalidation of one of its dependencies
   */
  public boolean isDisposed() {
    Lock lock = fLock.readLock();
    lock.lock();
    try {
      return fDependency == null;
    } finally {
      lock.unlock();
    }
  }

  /**
   * Explicitly disposes this result.
   */
  public void dispose() {
    IDependency dependency = clearDependency();
    if (dependency == null) {
      return;
    }
    dependency.removeDependencyListenerIfPresent(this);
    dependency.dispose();
  }

  @CheckForNull
  private IDependency clearDependency() {
    Lock lock = fLock.writeLock();
    lock.lock();
    try {
      IDependency dependency = fDependency;
      fDependency = null;
      return dependency;
    } finally {
      lock.unlock();
    }
  }

  @Override
  public void dependencyInvalid(IInvalidationPath invalidationPAth) {
    dependencyInvalid();
  }

  private void dependencyInvalid() {
    IDependency dependency = clearDependency();
    if (dependency == null) {
      return;
    }
    dependency.removeDependencyListener(this);
  }

  @Override
  public void dependencyChanged() {
    dependencyInvalid();
  }
}
