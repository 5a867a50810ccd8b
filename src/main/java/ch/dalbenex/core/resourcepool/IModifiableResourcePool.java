/*
 * Mutable front of a resource pool: callers take read, extended read or write locks, run write
 * jobs under an edit context, and then save or discard that context's changes. Scopes can be added
 * with initial contents or removed, and listeners receive pool notifications. Snapshots and forks
 * expose the pool state either as of the last transaction or as of now.
 */
package ch.dalbenex.core.resourcepool;

import ch.dalbenex.core.classloader.IClassProviderObserver;
import ch.dalbenex.core.index.IIndex;
import ch.dalbenex.core.index.IIndexChange;
import ch.dalbenex.core.job.WriteJob;
import ch.dalbenex.core.lock.ILock;
import ch.dalbenex.core.notification.INotificationListener;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.exceptions.ResourcePoolException;
import ch.dalbenex.core.resourcestore.IFinishCallback;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.core.undo.IEditContext;
import ch.dalbenex.util.listener.IListenerHandle;
import ch.dalbenex.util.run.IJoinable;

import javax.annotation.CheckForNull;
import javax.annotation.CheckReturnValue;

public interface IModifiableResourcePool extends IResourcePool {

  /**
   * Note: Make sure the returned lock is unlocked again.
   */
  @CheckReturnValue
  ILock acquireReadLock();
  
  /**
   * Note: Make sure the returned lock is unlocked again.
   */
  @CheckReturnValue
  ILock acquireExtendedReadLock();
  
  /**
   * Note: Make sure the returned lock is unlocked again.
   */
  @CheckReturnValue
  ILock upgradeToWriteLock(ILock lock);
  
  /**
   * Note: Make sure the returned lock is unlocked again.
   */
  @CheckReturnValue
  ILock acquireWriteLock();
  
  <T> T execute(
    JobExecutionContext readOriginContext, IEditContext editContext, 
    WriteJob<T> writeJob, IChangeCollector changeCollector) 
  throws ResourcePoolException;
  
  /**
   * Synchronization jobs run through their own entry point, without an edit context or change
   * collector.
   */
  void executeSynchronizationJob(SynchronizationJob synchronizationJob) throws ResourcePoolException;
  
  void discard(IEditContext editContext) throws ResourcePoolException;
  
  /**
   * Returns a joinable handle rather than a plain result; the other overload also takes a finish
   * callback.
   */
  IJoinable save(IEditContext editContext) throws ResourcePoolException;

  IJoinable save(IEditContext editContext, IFinishCallback callback) throws ResourcePoolException;
  
  /**
   * The four-argument overload adds a flag for hiding package grouping statements.
   */
  boolean addScope(IResourceScope scope, IClassProviderObserver observer, IInitialContents initialContents);

  boolean addScope(IResourceScope scope, IClassProviderObserver observer, IInitialContents initialContents, boolean hidePackageGroupingStatements);

  boolean removeScope(IResourceScope scope);
  
  @CheckReturnValue
  IListenerHandle addNotificationListener(INotificationListener<IResourcePoolNotification> notificationListener);
  
  void updateDependencies(IResourceScope scope);
  
  <C extends IIndexChange> void updateIndex(IIndex<C> index, C change);
  
  /**
   * Snapshots are persistent pools and forks are modifiable pools, each taken either at the last
   * transaction or at the current state.
   */
  IPersistentResourcePool getLastTransactionSnapshot();

  IPersistentResourcePool getCurrentSnapshot();
  
  IModifiableResourcePool getLastTransactionFork();
  
  IModifiableResourcePool getCurrentFork();
  
  /**
   * Tests whether a given immutable pool is the state this pool holds now.
   */
  boolean isCurrentState(IImmutableResourcePool resourcePool);
  
  /**
   * Checked per edit context, matching save and discard, which also take an edit context.
   */
  boolean hasChanges(IEditContext editContext);
  
  void dispose();

  boolean hasWriteLock();

  /**
   * Null when no transaction context is current, so callers must check the result.
   */
  @CheckForNull
  TransactionContext getCurrentTransactionContextOrNull();

  int getNumberOfNotifiedPendingAsyncUpdates();
  
}
