/*
 * Gives read access to a resource pool by running read jobs under a read lock through an executor
 * that can be swapped. Pool changes arrive in three phases. The before-invalidation phase takes
 * the write lock. The invalidation phase updates dependencies and moves the executor to the new
 * pool. The notification phase dispatches to listeners and releases the lock, so read jobs are
 * blocked from the first phase until the third ends. Disposal is tracked in an atomic lifetime
 * state, and it can come from dispose or from a notification that this session's scope was
 * disposed. Internal disposal clears the executor, so later reads fail an assertion.
 */
package ch.dalbenex.core.session;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.cache.IReadJobCache;
import ch.dalbenex.core.classloader.IClassChangeListener;
import ch.dalbenex.core.dependency.IDependencyCollector;
import ch.dalbenex.core.dependency.IDependencyFactory;
import ch.dalbenex.core.dependency.IDependencyUpdater;
import ch.dalbenex.core.job.IReadJobExecutor;
import ch.dalbenex.core.job.ReadJobCheckForNull;
import ch.dalbenex.core.job.ReadJobNonNull;
import ch.dalbenex.core.listener.IAddRemoveListener;
import ch.dalbenex.core.listener.IChangeListener;
import ch.dalbenex.core.listener.IOwnershipListener;
import ch.dalbenex.core.listener.IPatchUpdateListener;
import ch.dalbenex.core.listener.IResourceListener;
import ch.dalbenex.core.listener.IStructureListener;
import ch.dalbenex.core.listener.ITransactionListener;
import ch.dalbenex.core.listener.ResourcePoolObserver;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.notification.NotifyScopeDisposed;
import ch.dalbenex.core.resourcepool.IEditContextListener;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IInvalidationScopeNotificationObservable;
import ch.dalbenex.core.resourcepool.IJobExecutionContextBinding;
import ch.dalbenex.core.resourcepool.JobExecutionContext;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.LifeTimeState;
import ch.dalbenex.util.NoResult;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.listener.CompoundListenerHandle;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.listener.ListenerList;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.CheckForNull;
import javax.annotation.OverridingMethodsMustInvokeSuper;

public abstract class AbstractReadSession implements IReadSession {

  /**
   * Holds the registered structure, change, resource and other listeners; dispatch fans pool
   * notifications out to them.
   */
  private final ResourcePoolObserver fListeners = new ResourcePoolObserver(this);
  /**
   * Lifetime state. Both dispose and scope disposal switch it to InDestruction with getAndSet, and
   * disposal listeners are told only when the previous state did not yet report dispose called.
   */
  private final AtomicReference<LifeTimeState> fDisposed = new AtomicReference<>(LifeTimeState.Created);
  private final ListenerList<IDisposalListener> fDisposalListener = new ListenerList<>();

  /**
   * Holds the executor that runs read jobs. internalDispose sets it to null, after which
   * getSessionReadJobProvider fails its assertion.
   */
  private final AtomicReference<AbstractSessionReadJobExecutor> fSessionReadJobProvider;
  /**
   * Read jobs share the read lock. A pool change holds the write lock from the before-invalidation
   * phase until the notification phase finishes, so no read job runs while the pool is being
   * switched.
   */
  private final ReentrantReadWriteLock fReaderWriterLock = new ReentrantReadWriteLock();
  private final ReentrantReadWriteLock.WriteLock fWriteLock =  fReaderWriterLock.writeLock();
  private final ReentrantReadWriteLock.ReadLock fReadLock =  fReaderWriterLock.readLock();

  /**
   * Create a new read session.
   */
  protected AbstractReadSession(IReadJobCache cache,
      IDependencyFactory dependencyFactory,
      IJobExecutionContextBinding binding,
      IImmutableResourcePool initialContents,
      final ISessionContext sessionContext) {
    final JobExecutionContext executionContext = new JobExecutionContext(cache, dependencyFactory, binding, sessionContext);
    // The anonymous executor sends thread checks back to this session and lets subclasses check
    // every read pool it hands out.
    fSessionReadJobProvider = new AtomicReference<AbstractSessionReadJobExecutor>(
        new AbstractSessionReadJobExecutor(executionContext, initialContents) {
          @Override
          protected void checkThreadAccess() {
            AbstractReadSession.this.checkThreadAccess();
          }

          @Override
          public IImmutableResourcePool getReadResourcePool() {
            IImmutableResourcePool readResourcePool = super.getReadResourcePool();
            AbstractReadSession.this.checkReadReourcePoolConsistency(readResourcePool);
            return readResourcePool;
          }
        });
  }

  /**
   * Registers three listeners that must fire in order for each change: before-invalidation,
   * invalidation, then notification. The write lock is taken in the first and released only in the
   * finally block of the third. The observable must therefore deliver the notification phase after
   * each before-invalidation phase, or the lock is not released. Returns one handle covering all
   * three registrations.
   */
  protected CompoundListenerHandle attachScopeNotificationListeners(IInvalidationScopeNotificationObservable scopeNotificationObservable,
      final IDependencyUpdater dependencyUpdater) {
    final ISessionContext sessionContext = getExecutionContext().getSessionContext();

    IListenerHandle beforeInvalidationListenerHandle = scopeNotificationObservable.addBeforeInvalidationListener(sessionContext,
        new INotificationListener<IResourcePoolNotification>() {

          @Override
          public void handle(IResourcePoolNotification notification) {
            // Waits until running read jobs have released the read lock; the assertion then
            // confirms the executor reports no read in progress.
            fWriteLock.lock();
            Assert.assertFalse("notification during read", getSessionReadJobProvider().isReading());

            handleBeforeInvalidation(sessionContext, notification);
          }
        });
    
   
    IListenerHandle invalidationListenerHandle = scopeNotificationObservable.addInvalidationListener(sessionContext,
        new INotificationListener<IResourcePoolNotification>() {

          @Override
          public void handle(IResourcePoolNotification notification) {
            Assert.assertFalse("notification during read", getSessionReadJobProvider().isReading());

            // Dependencies are marked invalid and the pool is checked before the executor moves to
            // the new pool, all before any session listener sees the change.
            dependencyUpdater.notifyDependenciesInvalid(notification);
            checkReadReourcePoolConsistency(notification.getPostModificationPool());
            getSessionReadJobProvider().updateOnInvalidate(notification);
          }
        });

    IListenerHandle notificationListenerHandle = scopeNotificationObservable.addNotificationListener(sessionContext,
        new INotificationListener<IResourcePoolNotification>() {

          @Override
          public void handle(IResourcePoolNotification notification) {
            try {
              Assert.assertFalse("notification during read", getSessionReadJobProvider().isReading());

              // Dependencies learn of the change before session listeners run, and scope disposal
              // is handled last, while the write lock is still held.
              dependencyUpdater.notifyDependenciesChanged(notification);
              dispatch(notification);
              handleAfterNotification(sessionContext, notification);
            }
            finally {
              // Releases the write lock taken in the before-invalidation phase, even when a
              // listener or dependency update throws.
              fWriteLock.unlock();
            }
           
          }
        });

    return new CompoundListenerHandle(beforeInvalidationListenerHandle, invalidationListenerHandle, notificationListenerHandle);
  }

  protected abstract void checkReadReourcePoolConsistency(IImmutableResourcePool readResourcePool);

  protected final IImmutableResourcePool getReadResourcePool() {
    return getSessionReadJobProvider().getReadResourcePool();
  }

  protected final JobExecutionContext getExecutionContext() {
    return getSessionReadJobProvider().getExecutionContext();
  }

  /**
   * Verify the current thread has access to the session.
   */
  protected abstract void checkThreadAccess();

  /**
   * Every execute overload runs the job on the current executor under the read lock, so it blocks
   * while a pool change holds the write lock. After disposal, the executor lookup fails its
   * assertion.
   */
  @Override
  public <T> T execute(final ReadJobNonNull<T> job) {
    fReadLock.lock();
    try {
      return getSessionReadJobProvider().execute(job);
    }
    finally {
      fReadLock.unlock();
    }
  }

  @Override
  @CheckForNull
  public <T> T execute(final ReadJobCheckForNull<T> job) {
    fReadLock.lock();
    try {
      return getSessionReadJobProvider().execute(job);  
    }
    finally {
      fReadLock.unlock();
    }
  }

  @Override
  public <T> T execute(ReadJobCheckForNull<T> job, IDependencyCollector dependencyCollector) {
    fReadLock.lock();
    try {
      return getSessionReadJobProvider().execute(job, dependencyCollector);  
    }
    finally {
      fReadLock.unlock();
    }
  }

  @Override
  public <T> T execute(ReadJobNonNull<T> job, IDependencyCollector dependencyCollector) {
    fReadLock.lock();
    try {
      return getSessionReadJobProvider().execute(job, dependencyCollector);  
    }
    finally {
      fReadLock.unlock();
    }
  }

  /**
   * Only a scope disposal notification for this session's own scope matters; the global context
   * ignores it. The state moves to InDestruction, and disposal listeners are told unless dispose
   * had already been called.
   */
  protected void handleBeforeInvalidation(final ISessionContext sessionContext,
      final IResourcePoolNotification notification) {
    final NotifyScopeDisposed notifyScopeDisposed = ObjectUtil.castOrNull(notification, NotifyScopeDisposed.class);
    if (notifyScopeDisposed == null) {
      return;
    }

    sessionContext.accept(new ISessionContextVisitor<NoResult>() {

      @Override
      public NoResult visit(GlobalSessionContext globalSessionContext) {
        return NoResult.NO_RESULT;
      }

      @Override
      public NoResult visit(ScopeSessionContext scopeSessionContext) {
        if (scopeSessionContext.getScope().equals(notifyScopeDisposed.getResourceScope())) {
          if (!fDisposed.getAndSet(LifeTimeState.InDestruction).isDisposeCalled()) {
            notifyBeforeDisposed();
          }
        }
        return NoResult.NO_RESULT;
      }
    });
  }

  /**
   * Completes a scope disposal after listeners have been notified. Disposal listeners are skipped
   * here because they were already told in the before-invalidation phase. Nothing happens when the
   * state already reports disposed.
   */
  protected void handleAfterNotification(final ISessionContext sessionContext,
      final IResourcePoolNotification notification) {
    final NotifyScopeDisposed notifyScopeDisposed = ObjectUtil.castOrNull(notification, NotifyScopeDisposed.class);
    if (notifyScopeDisposed == null) {
      return;
    }

    sessionContext.accept(new ISessionContextVisitor<NoResult>() {

      @Override
      public NoResult visit(GlobalSessionContext globalSessionContext) {
        return NoResult.NO_RESULT;
      }

      @Override
      public NoResult visit(ScopeSessionContext scopeSessionContext) {
        if (scopeSessionContext.getScope().equals(notifyScopeDisposed.getResourceScope())) {
          if (!fDisposed.get().isDisposed()) {
            disposeWithoutNotification();
          }
        }
        return NoResult.NO_RESULT;
      }
    });
  }

  private void dispatch(IResourcePoolNotification notification) {
    dispatchNotificationToListeners(this, notification);
  }

  /**
   * Listeners receive the given executor; when called from dispatch, that executor is this
   * session.
   */
  protected void dispatchNotificationToListeners(IReadJobExecutor executor, IResourcePoolNotification notification) {
    fListeners.handle(executor, notification);
  }

  /**
   * Each add method checks thread access before registering, and returns the handle from the
   * listener list.
   */
  @Override
  public IListenerHandle addStructureListener(IStructureListener listener) {
    this.checkThreadAccess();
    return fListeners.addStructureListener(listener);
  }

  @Override
  public IListenerHandle addSubjectListener(INode subject, IChangeListener listener) {
    this.checkThreadAccess();
    return fListeners.addSubjectListener(subject, listener);
  }

  @Override
  public IListenerHandle addPredicateListener(INode predicate, IChangeListener listener) {
    this.checkThreadAccess();
    return fListeners.addPredicateListener(predicate, listener);
  }

  @Override
  public IListenerHandle addChangeListener(IChangeListener listener) {
    this.checkThreadAccess();
    return fListeners.addChangeListener(listener);
  }

  @Override
  public IListenerHandle addObjectListener(INode object, IAddRemoveListener listener) {
    this.checkThreadAccess();
    return fListeners.addObjectListener(object, listener);
  }

  @Override
  public IListenerHandle addPatchUpdateListener(IPatchUpdateListener listener) {
    this.checkThreadAccess();
    return fListeners.addPatchUpdateListener(listener);
  }

  @Override
  public IListenerHandle addTransactionListener(ITransactionListener listener) {
    this.checkThreadAccess();
    return fListeners.addTransactionListener(listener);
  }

  @Override
  public IListenerHandle addResourceListener(IResourceListener listener) {
    this.checkThreadAccess();
    return fListeners.addResourceListener(listener);
  }

  @Override
  public IListenerHandle addOwnershipListener(IOwnershipListener listener) {
    this.checkThreadAccess();
    return fListeners.addOwnershipListener(listener);
  }
  
  @Override
  public IListenerHandle addClassChangeListener(IClassChangeListener listener) {
    this.checkThreadAccess();
    return fListeners.addClassChangeListener(listener);
  }
  
  @Override
  public IListenerHandle addEditContextListener(final IEditContextListener listener) {
    this.checkThreadAccess();
    return fListeners.addEditContextListener(listener);
  }

  @Override
  public IListenerHandle addDisposeListener(IDisposalListener listener) {
    this.checkThreadAccess();
    return fDisposalListener.add(listener);
  }

  /**
   * Returns at once when the previous state already reports dispose called. Otherwise disposal
   * listeners are told before internal disposal runs, and the state ends as Disposed.
   */
  public final void dispose() {
    if (fDisposed.getAndSet(LifeTimeState.InDestruction).isDisposeCalled()) {
      return;
    }
    notifyBeforeDisposed();
    disposeWithoutNotification();
  }

  protected void notifyBeforeDisposed() {
    for (IDisposalListener disposalListener : fDisposalListener) {
      disposalListener.beforeDispose();
    }
  }

  /**
   * The state becomes Disposed only after internalDispose returns; if it throws, the state stays
   * as it was.
   */
  private void disposeWithoutNotification() {
    internalDispose();
    fDisposed.set(LifeTimeState.Disposed);
  }

  @Override
  public boolean isDisposed() {
    return fDisposed.get().isDisposed();
  }

  /**
   * Overrides must call super. This disposes the listeners and the executor, then clears the
   * executor reference, so a second call fails the not-null assertion.
   */
  @OverridingMethodsMustInvokeSuper
  protected void internalDispose() {
    fListeners.dispose();
    getSessionReadJobProvider().dispose();
    setSessionReadJobProvider(null);
  }

  private AbstractSessionReadJobExecutor getSessionReadJobProvider() {
    AbstractSessionReadJobExecutor sessionReadJobExecutor = fSessionReadJobProvider.get();
    Assert.assertNotNull("Session already disposed!", sessionReadJobExecutor);
    return sessionReadJobExecutor;
  }

  /**
   * The compare-and-set loop replaces the executor only while one is present. If a concurrent call
   * clears it first, the next pass fails the not-null assertion instead of overwriting the null.
   */
  private void setSessionReadJobProvider(AbstractSessionReadJobExecutor newSessionReadJobProvider) {
    AbstractSessionReadJobExecutor oldSessionReadJobExecutor;
    do {
      oldSessionReadJobExecutor = fSessionReadJobProvider.get();
      Assert.assertNotNull("Session already disposed!", oldSessionReadJobExecutor);
    } while (!fSessionReadJobProvider.compareAndSet(oldSessionReadJobExecutor, newSessionReadJobProvider));
  }

}
