/*
 * Wraps another IExtendedReadLockManager, forwarding every lock request and query to it while
 * asserting per-thread ordering rules. Plain read locks add the calling thread to a shared
 * synchronized list until they are released. Write, extended-read and temporary-downgrade requests
 * assert that the caller is not in that list. Each lock handed out is a SafeLock wrapper whose
 * release passes through to the wrapped lock.
 */
package ch.dalbenex.core.lock;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeExtendedReadLockManager implements IExtendedReadLockManager {
  /**
   * Keeps the delegate's lock so upgradeToWriteLock can pass the unwrapped lock back to the
   * delegate.
   */
  private abstract static class WrappingSafeLock extends SafeLock {
    private final ILock fLock;

    private WrappingSafeLock(ILock lock) {
      fLock = lock;
    }
  }

  /**
   * Holds one entry per open plain read lock. A thread holding two read locks appears twice, and
   * each release removes one occurrence, so the thread stays listed until its last read lock is
   * released.
   */
  private final List<Thread> fLockThreads = Collections.synchronizedList(new ArrayList<Thread>());
  private final IExtendedReadLockManager fReadWriteLock;
  
  public SafeExtendedReadLockManager(IExtendedReadLockManager readWriteLock) {
    fReadWriteLock = readWriteLock;
  }

  @Override
  public ILock acquireReadLock() {
    return createSafeLock(fReadWriteLock.acquireReadLock(), true);
  }

  /**
   * Only read locks pass add=true. doRelease removes Thread.currentThread(), so the entry removed
   * belongs to whichever thread calls release.
   */
  private ILock createSafeLock(ILock lock, boolean add) {
    if (add)
      fLockThreads.add(Thread.currentThread());

    return new WrappingSafeLock(lock) {

      @Override
      protected void doRelease() {
        if (add)
          fLockThreads.remove(Thread.currentThread());

        lock.release();
      }
    };
  }

  @Override
  public boolean hasReadLock() {
    return fReadWriteLock.hasReadLock();
  }

  @Override
  public boolean hasWriteLock() {
    return fReadWriteLock.hasWriteLock();
  }

  @Override
  public boolean hasExtendedReadLock() {
   return fReadWriteLock.hasExtendedReadLock();
  }

  @Override
  public ILock acquireExtendedReadLock() {
    Assert.assertFalse("Tried to acquire extendedReadLock from a thread which already has a read lock!", fLockThreads.contains(Thread.currentThread()));

    return createSafeLock(fReadWriteLock.acquireExtendedReadLock(), false);
  }

  @Override
  public ILock acquireWriteLock() {
    Assert.assertFalse("Tried to acquire write lock from a thread which already has a read lock!", fLockThreads.contains(Thread.currentThread()));

    return createSafeLock(fReadWriteLock.acquireWriteLock(), false);
  }

  @edu.umd.cs.findbugs.annotations.SuppressWarnings("BC_UNCONFIRMED_CAST")
  @Override
  public ILock downgradeToReadLock(ILock writeOrExtendedReadLock) {
    Assert.assertFalse("writeLock must not be released before downgrading!", ((SafeLock) writeOrExtendedReadLock).isReleased());

    // The new read lock is taken before the old lock is released, so the thread holds a lock
    // throughout.
    ILock result = acquireReadLock();
    writeOrExtendedReadLock.release();
    return result;
  }

  @Override
  public ILock downgradeToExtendedReadLock(ILock writeLock) {
    Assert.assertFalse("writeLock must not be released before downgrading!", ((SafeLock) writeLock).isReleased());

    ILock result = acquireExtendedReadLock();
    writeLock.release();
    return result;
  }
  
  @Override
  public ILock upgradeToWriteLock(ILock extendedReadLock) {
    Assert.assertFalse("writeLock must not be released before downgrading!", ((SafeLock) extendedReadLock).isReleased());
   
    // The delegate receives the unwrapped extended lock, and the resulting write lock adds no
    // thread entry.
    return createSafeLock(fReadWriteLock.upgradeToWriteLock(((WrappingSafeLock) extendedReadLock).fLock), false);
  }

  @Override
  public IListenerHandle temporaryDowngradeToExclusiveReadLock() {
    Assert.assertFalse("Tried to downgrade lock from a thread which alread has read lock!", fLockThreads.contains(Thread.currentThread()));

    // The returned handle comes straight from the delegate and is not wrapped or tracked here.
    return fReadWriteLock.temporaryDowngradeToExclusiveReadLock();
  }
}
