/*
 * Runs read jobs by delegating them to a read job executor that is built from the session's
 * current read resource pool. The executor is rebuilt lazily, only when the pool reference has
 * changed since the last read, for example after updateOnInvalidate. Each execute overload enables
 * fIsReading around the delegated call, and isReading reports that switch. Subclasses supply
 * checkThreadAccess, which guards every pool lookup and pool swap. dispose disposes the cache,
 * nulls the context and resets the pools, after which the asserting getters fail.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.job.IDependencyReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.core.resourcepool.PersistentResourcePool;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.listener.CombinationSwitch;

import javax.annotation.CheckForNull;

/**
 * {@link IDependencyReadJobExecutor} implementation, that delegates reads to a
 * sessions {@link IImmutableResourcePool}s read job executor.
 */
public abstract class AbstractSessionReadJobExecutor implements IDependencyReadJobExecutor {
  
  /**
   * Enabled for the duration of each execute call and read by isReading.
   */
  private final CombinationSwitch fIsReading;

  /**
   * Becomes null on dispose; getExecutionContext and getReadResourcePool assert on it to detect a
   * disposed session.
   */
  @CheckForNull
  private volatile JobExecutionContext fJobExecutionContext;

  private volatile IImmutableResourcePool fReadResourcePool;

  @CheckForNull
  private volatile IImmutableResourcePool fLastReadResourcePool;

  @CheckForNull
  private volatile IDependencyReadJobExecutor fReadJobExecutor;

  
  protected AbstractSessionReadJobExecutor(JobExecutionContext jobExecutionContext, IImmutableResourcePool readResourcePool) {
    fIsReading = new CombinationSwitch();
    fJobExecutionContext = jobExecutionContext;
    fReadResourcePool = readResourcePool;
  }
  
  @Override
  public <T> T execute(ReadJobNonNull<T> job) {
    // The switch is enabled before delegating, and the finally block disables it even when the job
    // throws.
    fIsReading.setEnabled(true);
    try {
      return checkAndGetReadJobExecutor().execute(job);
    } finally {
      fIsReading.setEnabled(false);
    }
  }
  
  @CheckForNull
  @Override
  public <T> T execute(ReadJobCheckForNull<T> job) {
    fIsReading.setEnabled(true);
    try {
      return checkAndGetReadJobExecutor().execute(job);
    } finally {
      fIsReading.setEnabled(false);
    }
  }
  
  @Override
  public <T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector) {
    fIsReading.setEnabled(true);
    try {
      return checkAndGetReadJobExecutor().execute(job, dependencyCollector);
    } finally {
      fIsReading.setEnabled(false);
    }
  }
  
  @Override
  public <T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector) {
    fIsReading.setEnabled(true);
    try {
      return checkAndGetReadJobExecutor().execute(job, dependencyCollector);
    } finally {
      fIsReading.setEnabled(false);
    }
  }
  
  public final JobExecutionContext getExecutionContext() {
    Assert.assertNotNull("Session already disposed!", fJobExecutionContext); //$NON-NLS-1$
    return fJobExecutionContext;
  }

  public boolean isReading() {
    return fIsReading.isEnabled();
  }

  private IDependencyReadJobExecutor checkAndGetReadJobExecutor() {
    IImmutableResourcePool resourcePool = checkAndGetReadResourcePool();
    // This is an identity comparison, so two reads with no invalidation between them reuse the
    // same executor. A new executor is created only after updateOnInvalidate has stored a
    // different pool.
    if (fLastReadResourcePool != resourcePool) {
      fLastReadResourcePool = resourcePool;
      fReadJobExecutor = resourcePool.createReadJobExecutor(getExecutionContext());
    }
    return fReadJobExecutor;
  }
  
  /**
   * The thread check runs before the pool is read, so subclasses can reject reads from the wrong
   * thread.
   */
  protected IImmutableResourcePool checkAndGetReadResourcePool() {
    checkThreadAccess();
    return getReadResourcePool();
  }

  public IImmutableResourcePool getReadResourcePool() {
    Assert.assertNotNull("Session already disposed!", fJobExecutionContext); //$NON-NLS-1$
    return fReadResourcePool;
  }
  
  public void updateOnInvalidate(IResourcePoolNotification notification) {
    checkThreadAccess();
    // Only the pool is replaced here; the matching executor is created on the next read by
    // checkAndGetReadJobExecutor.
    fReadResourcePool = notification.getPostModificationPool();
  }

  protected abstract void checkThreadAccess();
  
  public void dispose() {
    // Requires a session that is not yet disposed, because the context is dereferenced here and
    // set to null just after.
    fJobExecutionContext.getCache().dispose();
    fJobExecutionContext = null;
    // Reset to the empty pool rather than null, while the cleared last pool forces an executor
    // rebuild if anything reads again.
    fReadResourcePool = PersistentResourcePool.EMPTY;
    fLastReadResourcePool = null;
    fReadJobExecutor = null;
  }
  
}
