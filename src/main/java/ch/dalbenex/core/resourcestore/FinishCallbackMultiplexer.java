/*
 * Splits one IFinishCallback into several sub-callbacks and reports to it once all of them finish.
 * Callers take sub-callbacks through consumeCallBack and then call startSignalFinish once; after
 * that, consuming fails its assertion. Results are combined by ORing file-system-changed and
 * ANDing save-successful, and shared state is changed under fLock.
 */
package ch.dalbenex.core.resourcestore;

import ch.dalbenex.util.Assert;
import ch.dalbenex.util.run.CompoundJoinable;
import ch.dalbenex.util.run.IJoinable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.CheckForNull;

import net.jcip.annotations.GuardedBy;

public class FinishCallbackMultiplexer {

  private final Lock fLock = new ReentrantLock();

  /**
   * The start values are neutral for the AND and OR below, so if every sub-callback reports
   * success and no change, the combined result is the same.
   */
  @GuardedBy("fLock") private boolean fSaveSuccessful = true;
  @GuardedBy("fLock") private boolean fFileSystemChanged = false;
  @GuardedBy("fLock") private final List<IJoinable> fFinishCallbackJoinables = new ArrayList<IJoinable>();
  /**
   * Count of sub-callbacks handed out but not yet finished.
   */
  @GuardedBy("fLock") private int fFinishCallbacks = 0;
  
  private final IFinishCallback fCallBack;
  
  /**
   * Cleared at start; after that consumeCallBack is rejected, and the sub-callback that brings the
   * count to zero fires the wrapped callback.
   */
  private boolean fAllowConsumeAndSuspendSignalCallback = true;
  private boolean fWasConsumed = false;
  
  public FinishCallbackMultiplexer(final IFinishCallback callBack) {
    fCallBack = callBack;
  }

  @CheckForNull
  public IJoinable startSignalFinish() {
    return startSignalFinish(true);
  }
  
  @CheckForNull
  public IJoinable startSignalFinish(final boolean signalIfNotConsumed) {
    fLock.lock();
    try {
      Assert.assertTrue("cannot start twice", fAllowConsumeAndSuspendSignalCallback);
      fAllowConsumeAndSuspendSignalCallback = false;
      
      if (!fWasConsumed) {
        if(signalIfNotConsumed) {
          fCallBack.finish(false, false);
        }
        return null;
      }
      
      // Every sub-callback finished before start, so the wrapped callback fires here. Example: two
      // consumed, one finished, the count is 1 and nothing fires; the second finish brings it to 0
      // and fires.
      if (fFinishCallbacks == 0) {
        fCallBack.finish(fFileSystemChanged, fSaveSuccessful);
      }
      return new CompoundJoinable(fFinishCallbackJoinables);
    } finally {
      fLock.unlock();
    }
  } 
  
  public IFinishCallback consumeCallBack(final IJoinable joinable) {
    fLock.lock();
    try {
      Assert.assertTrue("cannot consume callback after a call to awaitFinish", fAllowConsumeAndSuspendSignalCallback);
      
      fWasConsumed = true;
      
      fFinishCallbackJoinables.add(joinable);
      fFinishCallbacks++;
    } finally {
      fLock.unlock();
    }
    
    // Each returned callback may finish only once, and its flags are folded in under the same
    // lock.
    return new IFinishCallback() {

      private boolean fFinshed = false;
      
      @Override
      public void finish(final boolean fileSystemChanged, final boolean saveSuccessful) {
        fLock.lock();
        try {
          
          Assert.assertFalse("finish called twice", fFinshed);
          fFinshed = true;
            
          fFileSystemChanged = fFileSystemChanged || fileSystemChanged;
          fSaveSuccessful = fSaveSuccessful && saveSuccessful;
          fFinishCallbacks--;
          // The start check stops an early finisher from firing while more sub-callbacks may still
          // be consumed.
          if (fFinishCallbacks == 0 && !fAllowConsumeAndSuspendSignalCallback) {
            fCallBack.finish(fFileSystemChanged, fSaveSuccessful);
          }
        } finally {
          fLock.unlock();
        }
      }
      
    };
  }

}
