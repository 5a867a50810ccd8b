package ch.dalbenex.core.lock;

import ch.dalbenex.util.listener.IListenerHandle;

public interface IExtendedReadLockManager extends ILockManager {

  /**
   * Allows multiple readlocks, but ony one extended readlock or write lock at the same time.
   * This is useful if the current thread wants to acquire an writeLock at a later state.
   * However during the lifetime of the extended readlock other threads can acquire an readlock.
   */
  ILock acquireExtendedReadLock();
  ILock downgradeToExtendedReadLock(ILock writeLock);
  
  /**
   * Releases the given extended readLock and reaquires an writeLock.
   * In order to call this method only the given extended readLock may be hold by the current thread.
   */
  ILock upgradeToWriteLock(ILock extendedReadLock);

  boolean hasExtendedReadLock();
  
  /**
   * Meant to be be used for the following pattern:
   * 
   * ILock writeLock = acquireWriteLock();
   * try {
   *   IListenerHandle downGradedLock = temporaryDowngradeToExclusiveReadLock();
   *   try {
   *     // Do sth. and allow other readers but not other writers in the system
   *   } finally {
   *     downGradedLock.remove();
   *   }
   * } finally {
   *   writeLock.release();
   * }
   */
  IListenerHandle temporaryDowngradeToExclusiveReadLock();
}
