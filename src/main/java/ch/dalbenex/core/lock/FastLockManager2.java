/*
 * Read-write lock built on one ReentrantLock monitor guarding a set of reader threads and a single
 * writer thread, with one condition per wait reason. A writer claims fWriter before waiting for
 * readers to drain, so new readers block behind it and writers cannot starve. Nested reads, and
 * reads inside a thread's own write lock, get the no-op DUMMYLOCK, so the real handle's release
 * ends the hold. All waits are uninterruptible, so interrupting a thread does not abort its wait
 * for a lock.
 */
package ch.dalbenex.core.lock;

import ch.dalbenex.util.AssertionFailure;
import ch.dalbenex.util.collection.LinearHashSet;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;

public class FastLockManager2 implements ILockManager {
  protected static final ILock DUMMYLOCK = ILock.DUMMY;

  /**
   * Shared read handle; releasing it removes the calling thread from the reader set, whichever
   * read call registered it.
   */
  protected class RLock implements ILock {
    @Override
    public void release() {
      fLock.lock();
      try {
        fReaders.remove(Thread.currentThread());
        // signal instead of signalAll is enough here, because only the single thread stored in
        // fWriter ever waits on fNoReaders.
        if (fWriter != null && fReaders.isEmpty()) {
          fNoReaders.signal(); // wake the writer waiting for the last reader
        }
      }
      finally {
        fLock.unlock();
      }
    }
  }

  protected class WLock implements ILock {
    @Override
    public void release() {
      fLock.lock();
      try {
        fWriter = null;
        fNoWriters.signalAll(); // Also acquires read locks, but intentional
      }
      finally {
        fLock.unlock();
      }
    }
  }

  private final Lock                  fLock      = new ReentrantLock(/* fair */false);
  private final Condition             fNoReaders = fLock.newCondition();
  private final Condition             fNoWriters = fLock.newCondition();
  private final RLock                 fRLock     = new RLock();
  private final WLock                 fWLock     = new WLock();
  /**
   * A set, so a thread appears at most once however many nested reads it makes; one removal clears
   * it.
   */
  private final LinearHashSet<Thread> fReaders   = new LinearHashSet<>();

  @CheckForNull
  private Thread                      fWriter    = null;

  @Override
public ILock acquireReadLock() {
    fLock.lock();
    try {
      Thread thread = Thread.currentThread();
      if (fReaders.contains(thread))
        // allow reentrant locks
        return DUMMYLOCK;

      if (fWriter == thread)
        // allow read inside write lock
        return DUMMYLOCK;

      // A loop rather than a single wait, because after a signalAll another writer may already
      // have claimed fWriter again.
      while (fWriter != null)
        fNoWriters.awaitUninterruptibly();

      fReaders.add(thread);
      return fRLock;
    }
    finally {
      fLock.unlock();
    }
  }

  @Override
public boolean hasReadLock() {
    fLock.lock();
    try {
      Thread thread = Thread.currentThread();
      if (fReaders.contains(thread))
        return true;

      else
        return fWriter == thread;  // write locks are also read locks
    }
    finally {
      fLock.unlock();
    }
  }

  @Override
public ILock acquireWriteLock() {
    fLock.lock();
    try {
      Thread thread = Thread.currentThread();
      // A reader that waited here would wait forever for its own read hold to end, so this fails
      // fast instead.
      if (fReaders.contains(thread))
        throw new AssertionFailure("Tried to acquire write lock from a thread which already has a read lock!");

      if (fWriter == thread)
        return DUMMYLOCK;

      while (fWriter != null)
        fNoWriters.awaitUninterruptibly();

      // Claimed before readers drain, so new readers queue behind this writer while existing ones
      // finish.
      fWriter = thread;

      // This waits while holding fWriter; the last RLock release signals fNoReaders to wake it.
      while (!fReaders.isEmpty())
        fNoReaders.awaitUninterruptibly();
    }
    finally {
      fLock.unlock();
    }
    return fWLock;
  }

  @Override
public boolean hasWriteLock() {
    fLock.lock();
    try {
      Thread thread = Thread.currentThread();
      return fWriter == thread;
    }
    finally {
      fLock.unlock();
    }
  }

  @Override
public ILock downgradeToReadLock(ILock writeLock) {
    fLock.lock();
    try {
      // A DUMMYLOCK comes from a nested write inside an outer write lock, so it returns DUMMYLOCK
      // and the outer write hold stays in place.
      if (writeLock == DUMMYLOCK)
        return DUMMYLOCK;

      Thread thread = Thread.currentThread();
      if (fWriter != thread) {
        if (fWriter == null) {
          throw new AssertionFailure("Cannot downgrade when write lock is not acquired!");
        }
        else {
          throw new AssertionFailure("Cannot downgrade lock from another thread!");
        }
      }

      fWriter = null;
      // The thread becomes a reader under the same monitor hold that clears fWriter, so no writer
      // can get in between.
      fReaders.add(thread);
      fNoWriters.signalAll(); // Also acquires read locks, but intentional
      return fRLock;
    }
    finally {
      fLock.unlock();
    }
  }
}
