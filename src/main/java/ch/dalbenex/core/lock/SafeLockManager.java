/*
 * Wraps an IReentrantReadWriteLock, by default a non-fair JDK one, and hands out SafeLock handles
 * that assert on a second release. Threads holding read locks are recorded, so a write request
 * from such a thread fails an assertion instead of waiting forever on its own read hold.
 */
package ch.dalbenex.core.lock;

import ch.dalbenex.util.Assert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.Lock;

public class SafeLockManager implements ILockManager {
  private final List<Thread> fLockThreads = Collections.synchronizedList(new ArrayList<Thread>());
  private final IReentrantReadWriteLock fReadWriteLock;

  public SafeLockManager() {
    this(new AsReentrantReadWriteLock(false));
  }

  public SafeLockManager(IReentrantReadWriteLock readWriteLock) {
    fReadWriteLock = readWriteLock;
  }

  @Override
  public ILock acquireReadLock() {
    return createSafeLock(fReadWriteLock.readLock(), true);
  }

  /**
   * The lock is taken before the thread is recorded, so a thread is listed only while it actually
   * holds a read lock. Each read hold adds one list entry, and its release removes one.
   */
  private ILock createSafeLock(Lock lock, boolean add) {
    lock.lock();
    if (add)
      fLockThreads.add(Thread.currentThread());

    return new SafeLock() {

      @Override
      protected void doRelease() {
        if (add)
          fLockThreads.remove(Thread.currentThread());

        lock.unlock();
      }
    };
  }

  @Override
  public boolean hasReadLock() {
    if ((fReadWriteLock.getReadHoldCount() > 0) || hasWriteLock()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean hasWriteLock() {
    return fReadWriteLock.isWriteLockedByCurrentThread();
  }

  @Override
  public ILock acquireWriteLock() {
    Assert.assertFalse("Tried to acquire write lock from a thread which already has a read lock!", fLockThreads.contains(Thread.currentThread()));

    return createSafeLock(fReadWriteLock.writeLock(), false);
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
  @Override
  public ILock downgradeToReadLock(ILock writeLock) {
    // The cast assumes the handle came from this manager. The read lock is taken while the write
    // lock is still held, which the JDK lock allows, and only then is the write released.
    Assert.assertFalse("writeLock must not be released before downgrading!", ((SafeLock) writeLock).isReleased());

    ILock result = acquireReadLock();
    writeLock.release();
    return result;
  }
}
