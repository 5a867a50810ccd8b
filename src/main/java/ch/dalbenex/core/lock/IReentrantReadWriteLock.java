/*
 * ReadWriteLock that also exposes the current thread's read hold count and write ownership, for
 * answering has-lock queries.
 */
package ch.dalbenex.core.lock;

import java.util.concurrent.locks.ReadWriteLock;

public interface IReentrantReadWriteLock extends ReadWriteLock {
  public int getReadHoldCount();
  
  public boolean isWriteLockedByCurrentThread();
}
