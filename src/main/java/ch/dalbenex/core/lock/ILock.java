/*
 * Handle for a held lock; release gives it back, and DUMMY is a shared handle whose release does
 * nothing.
 */
package ch.dalbenex.core.lock;

public interface ILock {
  public static class DummyLock implements ILock {

    protected DummyLock() {
    }
    
    @Override
    public void release() {
    }
  }
  
  ILock DUMMY = new DummyLock();
  void release();

}
