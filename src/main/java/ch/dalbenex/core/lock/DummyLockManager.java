/*
 * Lock manager that never blocks: every acquire and downgrade returns ILock.DUMMY, and both
 * queries report false even right after an acquire.
 */
package ch.dalbenex.core.lock;

public class DummyLockManager implements ILockManager {

  @Override
  public ILock acquireReadLock() {
    return ILock.DUMMY;
  }

  @Override
  public ILock acquireWriteLock() {
    return ILock.DUMMY;
  }

  @Override
  public ILock downgradeToReadLock(ILock writeLock) {
    return ILock.DUMMY;
  }

  @Override
  public boolean hasWriteLock() {
    return false;
  }

  @Override
  public boolean hasReadLock() {
    return false;
  }
}
