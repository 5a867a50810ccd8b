/*
 * Read session whose thread check and pool consistency check do nothing, so reads are not confined
 * to one thread. Scope notification listeners are attached in the constructor and removed on
 * dispose. By default a ConcurrentReadJobCache of DEFAULT_CACHE_SIZE entries is used.
 * Notifications are dispatched with this session as the executor, whatever executor is passed in.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.cache.ConcurrentReadJobCache;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IInvalidationScopeNotificationObservable;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.util.listener.IListenerHandle;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

@ThreadSafe
public class BuildSession extends AbstractReadSession implements IBuildSession {

  public static final int DEFAULT_CACHE_SIZE = 100000;
  private static final int PRE_EXECUTOR_CACHESIZE = 100;
  private final IListenerHandle fNotificationListeners;

  
  public BuildSession(ISessionContext sessionContext,  IInvalidationScopeNotificationObservable notificationObservable, IJobExecutionContextBinding jobExecutionContextBinding, IImmutableResourcePool initialContents, IDependencyUpdater dependencyUpdater) {
    // The default constructor creates its own concurrent cache with 100000 entries.
    this(sessionContext,notificationObservable, jobExecutionContextBinding, initialContents, dependencyUpdater, new ConcurrentReadJobCache(DEFAULT_CACHE_SIZE));
  }
  
  public BuildSession(ISessionContext sessionContext, IInvalidationScopeNotificationObservable notificationObserable, 
          IJobExecutionContextBinding jobExecutionContextBinding, IImmutableResourcePool initialContents,  IDependencyUpdater dependencyUpdater,  IReadJobCache cache)  {
    super(cache,dependencyUpdater,jobExecutionContextBinding,initialContents,sessionContext);
    // Listeners are attached in the constructor, so no separate init call is needed as it is for
    // write sessions.
    fNotificationListeners = attachScopeNotificationListeners(notificationObserable, dependencyUpdater);
  }

  @Override
  protected void checkReadReourcePoolConsistency(IImmutableResourcePool resourcePool) {}

  @Override
  protected void checkThreadAccess() {}

  @Override
  protected void dispatchNotificationToListeners(IReadJobExecutor executor, IResourcePoolNotification notification) {
    // The given executor is replaced by this session, so listeners always read through it.
    super.dispatchNotificationToListeners(this, notification);
  }
  
  /**
   * Has no body, so each execute override below just delegates to the superclass.
   */
  private void assertNotificationsSuspended() {}
  
  @Override
  public <T> T execute(ReadJobNonNull<T> job) {
    assertNotificationsSuspended();
    return super.execute(job);
  }
  
  @CheckForNull
  @Override
  public <T> T execute(ReadJobCheckForNull<T> job) {
    assertNotificationsSuspended();
    return super.execute(job);
  }
  
  @Override
  public <T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector) {
    assertNotificationsSuspended();
    return super.execute(job,dependencyCollector);
  }
 
  @Override
  public <T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector) {
    assertNotificationsSuspended();
    return super.execute(job,dependencyCollector);
  }
  
  /**
   * Valid until disposed; unlike write sessions, there is no scope check.
   */
  @Override
  public boolean isValid() {
    checkThreadAccess();
    if (isDisposed()) {
      return false;
    }
    return true;
  }
  
  @Override
  protected void internalDispose() {
    // Listeners are removed before the superclass disposes, so no notification reaches a
    // half-disposed session.
    fNotificationListeners.remove();
    super.internalDispose();
  }

}
