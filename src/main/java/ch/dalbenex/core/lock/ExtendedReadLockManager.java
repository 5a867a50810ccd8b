/*
 * Combines an exclusive ReentrantLock with a ReentrantReadWriteLock to offer three lock levels. A
 * plain read takes only the shared read lock. An extended read takes the exclusive lock plus the
 * read lock, so it coexists with plain readers but excludes other extended readers and writers. A
 * write takes the exclusive lock plus the write lock. Because an extended reader keeps the
 * exclusive lock, it can upgrade to write without another writer slipping in. The returned handles
 * are shared single instances per level, and each one's release undoes exactly what its level
 * acquired.
 */
package ch.dalbenex.core.lock;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ExtendedReadLockManager implements IExtendedReadLockManager {
  
  private static class ReadLock implements ILock {
    private final Lock fLock;
    
    private ReadLock(Lock lock) {
      fLock = lock;
    }
    
    @Override
    public void release() {
      fLock.unlock();
    }
  }
  
  /**
   * Release unlocks the read lock before the exclusive lock, the reverse of the order
   * acquireExtendedReadLock takes them.
   */
  private static class ExtendedReadLock implements ILock {
    private final ReentrantReadWriteLock.ReadLock fReadLock;
    private final Lock fExtendedReadLock;
    
    private ExtendedReadLock(ReentrantReadWriteLock.ReadLock readLock, Lock extendedReadLock) {
      fExtendedReadLock = extendedReadLock;
      fReadLock = readLock;
    }
    
    @Override
    public void release() {
      fReadLock.unlock();
      fExtendedReadLock.unlock();
    }
  }
  
  private static class WriteLock implements ILock {
    private final ReentrantReadWriteLock.WriteLock fWriteLock;
    private final Lock fExtendedReadLock;
    
    private WriteLock(ReentrantReadWriteLock.WriteLock writeLock, Lock extendendReadLock) {
      fWriteLock = writeLock;
      fExtendedReadLock = extendendReadLock;
    }
    
    @Override
    public void release() {
      fWriteLock.unlock();
      fExtendedReadLock.unlock();
    }
  }
  
  /**
   * The exclusive lock is always taken before the reader-writer lock, both for extended reads and
   * for writes, so the two paths cannot deadlock by taking them in opposite orders.
   */
  private final ReentrantLock fExtendedReadLock = new ReentrantLock();
  private final ReentrantReadWriteLock fReaderWriterLock = new ReentrantReadWriteLock();
  private final ExtendedReadLock fExtendedReadLockWrapper = new ExtendedReadLock(fReaderWriterLock.readLock(), fExtendedReadLock);
  private final ReadLock fReadLockWrapper = new ReadLock(fReaderWriterLock.readLock());
  private final WriteLock fWriteLockWrapper = new WriteLock(fReaderWriterLock.writeLock(), fExtendedReadLock);
  
  @Override
  public ILock acquireExtendedReadLock() {
    fExtendedReadLock.lock();
    fReaderWriterLock.readLock().lock();
    
    return fExtendedReadLockWrapper;
  }

  @Override
  public ILock acquireReadLock() {
    fReaderWriterLock.readLock().lock();
    
    return fReadLockWrapper;
  }

  @Override
  public ILock acquireWriteLock() {
    boolean hasWriteLock = hasWriteLock();

    if (hasWriteLock) {
      // A nested write request gets the no-op DUMMY, so only the outermost holder's release
      // actually unlocks.
      return ILock.DUMMY;
    }

    // A JDK ReentrantReadWriteLock cannot upgrade from read to write; the thread would wait
    // forever on its own read hold.
    Assert.assertFalse("cannot acquire writeLock while having readlock", hasReadLock());
    
    fExtendedReadLock.lock();
    fReaderWriterLock.writeLock().lock();
    
    return fWriteLockWrapper;
  }

  @Override
  public ILock downgradeToReadLock(ILock writeLockOrExtendendReadLock) {
    // The read lock is taken while the write lock is still held, which the JDK lock permits, so
    // the thread is never left without a lock.
    ILock newLock =  acquireReadLock();
    writeLockOrExtendendReadLock.release();
    return newLock;
  }

  @Override
  public ILock downgradeToExtendedReadLock(ILock writeLock) {
    // The exclusive lock is reentrant, so its hold count goes to 2 here. The write wrapper's
    // release drops it back to 1, leaving the exclusive lock plus one read hold.
    ILock newLock = acquireExtendedReadLock();
    writeLock.release();
    return newLock;
  }

  @Override
  public IListenerHandle temporaryDowngradeToExclusiveReadLock() {
    Assert.assertTrue("writeLock not held", fReaderWriterLock.writeLock().isHeldByCurrentThread());

    // Keeps the exclusive lock, so no other writer or extended reader can run while others read.
    // The handle's remove upgrades back, leaving the thread with the write and exclusive locks as
    // before.
    downgradeToExtendedReadLock(fWriteLockWrapper);
    
    return new IListenerHandle() {
      @Override
      public void remove() {
        upgradeToWriteLock(fExtendedReadLockWrapper);
      }
    };
  }

  @Override
  public ILock upgradeToWriteLock(ILock extendedReadLock) {
    return upgradeToWriteLock((ExtendedReadLock) extendedReadLock, fReaderWriterLock.writeLock());
  }

  private ILock upgradeToWriteLock(ExtendedReadLock extendedReadLock, ReentrantReadWriteLock.WriteLock writeLock) {
    // Only the read part is dropped; the exclusive lock stays held, so this thread is the only one
    // that can take the write lock next.
    extendedReadLock.fReadLock.unlock();
    writeLock.lock();
    
    return fWriteLockWrapper;
  }

  @Override
  public boolean hasWriteLock() {
    return fReaderWriterLock.isWriteLockedByCurrentThread();
  }

  @Override
  public boolean hasReadLock() {
    if ((fReaderWriterLock.getReadHoldCount() > 0) || hasWriteLock()) {
      return true;
    }
    return false;
  }

  @Override
  public boolean hasExtendedReadLock() {
    return fExtendedReadLock.isHeldByCurrentThread();
  }
}
