/*
 * Base for lock handles that may be released only once. release asserts that it was not released
 * before, sets the flag and then runs the subclass's doRelease, so a second call fails even if
 * doRelease threw.
 */
package ch.dalbenex.core.lock;

import ch.dalbenex.util.Assert;

public abstract class SafeLock implements ILock {
  private boolean fReleased;

  public SafeLock() {
    fReleased = false;
  }

  @Override
  public final void release() {
    Assert.assertFalse("Lock was already released", fReleased);
    fReleased = true;

    doRelease();
  }

  public boolean isReleased() {
    return fReleased;
  }

  protected abstract void doRelease();
}
