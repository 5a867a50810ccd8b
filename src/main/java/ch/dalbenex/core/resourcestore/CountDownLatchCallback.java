/*
 * Finish callback that stores the two flags passed to finish and releases a one-count latch. A
 * waiting thread can block on getLatch and then read the flags, and both flag getters assert that
 * finish has already run.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.util.Assert;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class CountDownLatchCallback implements IFinishCallback {

  private final AtomicBoolean fFileSystemChanged = new AtomicBoolean();
  private final AtomicBoolean fSaveSuccessful = new AtomicBoolean();
  /**
   * With a count of one, the first finish releases waiters; a later finish only overwrites the
   * flags, because the latch stays at zero.
   */
  private final CountDownLatch fLatch = new CountDownLatch(1);

  @Override
  public void finish(final boolean fileSystemChanged, final boolean saveSuccessful) {
    fFileSystemChanged.set(fileSystemChanged);
    fSaveSuccessful.set(saveSuccessful);
    fLatch.countDown();
  }

  public CountDownLatch getLatch() {
    return fLatch;
  }

  /**
   * True once finish has run at least once, that is, once the latch count has reached zero.
   */
  public boolean wasNotified() {
    if (fLatch.getCount() == 0) {
      return !false;
    }
    return false;
  }

  private void assertWasNotified() {
    Assert.assertTrue("finish has not been notified", wasNotified());
  }

  public boolean hasFileSystemChanged() {
    assertWasNotified();
    return fFileSystemChanged.get();
  }

  public boolean wasSaveSuccessful() {
    assertWasNotified();
    return fSaveSuccessful.get();
  }
}
