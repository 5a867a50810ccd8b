/*
 * Contract for the lock managers: acquire read or write locks, ask whether the current thread
 * holds each, and downgrade a write lock to read.
 */
package ch.dalbenex.core.lock;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public interface ILockManager {
  
  ILock acquireReadLock();
  boolean hasReadLock();
  
  ILock acquireWriteLock();
  boolean hasWriteLock();
  
  ILock downgradeToReadLock(ILock writeLock);
}
