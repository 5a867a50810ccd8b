/*
 * Shared machinery for factories that hand out reference-counted dependencies from concurrent
 * collections. A subclass keeps its dependencies in a ConcurrentHashMap, LinearHashSet or
 * DerivedValueHashMap, guards it with a ReadWriteLock or ConcurrentHashMapLock, and calls the
 * static helpers here on it. Lookups take the read lock and return a copy of a live entry,
 * creation is rechecked under a stronger lock before inserting, and every removal helper holds the
 * write lock. Instances also keep resource pool views from before and after a change, which the
 * two notify methods replace, and cache per-node read-only answers computed from the post-change
 * view.
 */
package ch.dalbenex.core.dependency;

import ch.dalbenex.core.INode;
import ch.dalbenex.core.PackagedResource;
import ch.dalbenex.core.notification.IResourcePoolNotification;
import ch.dalbenex.core.resourcepool.IImmutableResourcePool;
import ch.dalbenex.core.resourcepool.IImmutableResourcePoolView;
import ch.dalbenex.core.scope.IResourceScope;
import ch.dalbenex.util.Assert;
import ch.dalbenex.util.MathUtil;
import ch.dalbenex.util.ObjectUtil;
import ch.dalbenex.util.Revision;
import ch.dalbenex.util.cache.FixedSizeLruCache;
import ch.dalbenex.util.collection.CollectionUtil;
import ch.dalbenex.util.collection.DerivedValueHashMap;
import ch.dalbenex.util.collection.LinearHashSet;
import ch.dalbenex.util.collection.immutable.IImmutableUnOrderedSet;
import ch.dalbenex.util.listener.IListenerHandle;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.CheckForNull;

public abstract class AbstractConcurrentDependencyFactoryBase {

  /**
   * Read-write lock with striped sub-locks, so creators holding only the shared read lock can
   * still insert into different stripes at the same time while removals take the exclusive write
   * lock.
   */
  protected static final class ConcurrentHashMapLock {

    /**
     * Stripe count taken from the processor count and rounded through
     * MathUtil.roundToNextPowerOfTwo, so that masking with THREADS_MASK can pick a stripe.
     */
    private static final int THREADS = MathUtil.roundToNextPowerOfTwo(Runtime.getRuntime().availableProcessors());

    private static final int THREADS_MASK = THREADS - 1;

    private final ReentrantReadWriteLock fLock;

    private final ReentrantLock[] fSubLocks;

    public ConcurrentHashMapLock() {
      fLock = new ReentrantReadWriteLock();
      fSubLocks = new ReentrantLock[THREADS];
      for (int i = 0; i < THREADS; i++) {
        fSubLocks[i] = new ReentrantLock();
      }
    }

    public Lock readLock() {
      return fLock.readLock();
    }

    public Lock writeLock() {
      return fLock.writeLock();
    }

    /**
     * With THREADS a power of two, hashCode & THREADS_MASK is an index in 0..THREADS-1 even for
     * negative hashes: with THREADS 8 and mask 7, hash 13 gives 5 and hash -3 also gives 5. The
     * read lock must already be held, because a ReentrantReadWriteLock read hold cannot be
     * upgraded to the write lock, and a write holder already excludes everyone.
     */
    public Lock updateLock(int hashCode) {
      Assert.assertTrue("must be read locked", fLock.getReadHoldCount() > 0);
      Assert.assertTrue("cannot be write locked", fLock.getWriteHoldCount() == 0);
      return fSubLocks[hashCode & THREADS_MASK];
    }

  }

  public static interface IDerivedValueFactory<K, V> {

    /**
     * Called by the helpers below only after a rechecked lookup has missed, while the write lock
     * or a stripe lock is held.
     */
    V createValue(K key);

    void releaseUninitialized(K key, V toBeReleased);

  }

  /**
   * Value holder pairing a node with a revision and a read-only flag.
   */
  public static class ReadOnlyNodeEntry {

    private final Revision fRevision;

    private final INode fNode;

    private final boolean fIsReadOnly;

    public ReadOnlyNodeEntry(Revision revision, INode node, boolean isReadOnly) {
      fRevision = revision;
      fNode = node;
      fIsReadOnly = isReadOnly;
    }

    public Revision getRevision() {
      return fRevision;
    }

    public INode getNode() {
      return fNode;
    }

    public boolean isReadOnly() {
      return fIsReadOnly;
    }

  }

  /**
   * Per-node read-only answers, constructed with 1000 as its size and emptied by
   * invalidateReadOnlyState.
   */
  private final FixedSizeLruCache<INode, Boolean> fIsReadOnlyNodes;

  /**
   * Both views start as the initial pool and diverge only after notifyDependenciesInvalid.
   */
  private IImmutableResourcePoolView fPreChangeResourcePoolView;

  private IImmutableResourcePoolView fPostChangeResourcePoolView;

  protected AbstractConcurrentDependencyFactoryBase(IImmutableResourcePoolView initialResourcePool) {
    fIsReadOnlyNodes = new FixedSizeLruCache<INode, Boolean>(1000);
    fPreChangeResourcePoolView = initialResourcePool;
    fPostChangeResourcePoolView = initialResourcePool;
  }

  protected final IImmutableResourcePoolView getPostChangeReadJobExecutor() {
    return fPostChangeResourcePoolView;
  }

  protected final IImmutableResourcePoolView getPreChangeReadJobExecutor() {
    return fPreChangeResourcePoolView;
  }

  protected boolean isReadOnly(ch.dalbenex.core.Package resourcePackage) {
    return isReadOnly(resourcePackage.getScope());
  }

  protected boolean isReadOnly(PackagedResource packagedResource) {
    return isReadOnly(packagedResource.getPackage());
  }

  protected boolean isReadOnly(IResourceScope scope) {
    return !scope.isModifiable();
  }

  /**
   * A cache hit returns at once; a miss computes from the post-change view and stores the result.
   */
  protected boolean isReadOnly(INode resource) {
    final Boolean isReadOnly = fIsReadOnlyNodes.lookUp(resource);
    if (isReadOnly != null) {
      return isReadOnly;
    }
    else {
      Boolean newIsReadOnly = calculateIsReadOnly(resource);
      // putIfAbsent keeps an entry another thread stored first, but this call still returns its
      // own computed value.
      fIsReadOnlyNodes.putIfAbsent(resource, newIsReadOnly);
      return newIsReadOnly;
    }
  }

  /**
   * Yields true only if the node has at least one scope and none of its scopes is modifiable:
   * scopes {unmodifiable, modifiable} give false at the loop, and no scopes give false at the
   * final return.
   */
  private boolean calculateIsReadOnly(INode resource) {
    IImmutableUnOrderedSet<IResourceScope> resourceScopes = fPostChangeResourcePoolView.getResourceScopes(resource);
    for (IResourceScope scope : resourceScopes) {
      if (!isReadOnly(scope)) {
        return false;
      }
    }
    return !resourceScopes.isEmpty();
  }

  /**
   * Cached read-only answers were computed from the old post-change view, so they are dropped
   * before the views are replaced.
   */
  public void notifyDependenciesInvalid(IResourcePoolNotification notification) {
    invalidateReadOnlyState();
    fPreChangeResourcePoolView = notification.getPreModificationPool().getView(IImmutableResourcePool.ResourcePoolLayer.all());
    fPostChangeResourcePoolView = notification.getPostModificationPool().getView(IImmutableResourcePool.ResourcePoolLayer.all());
  }

  /**
   * The pre-change view catches up with the post-change view, so both getters return the same view
   * until the next invalid notification.
   */
  public void notifyDependenciesChanged(IResourcePoolNotification notification) {
    fPreChangeResourcePoolView = fPostChangeResourcePoolView;
  }

  /**
   * Runs entirely under the read lock, because ConcurrentHashMap.putIfAbsent settles races between
   * creators. The read lock only keeps out holders of the same lock's write lock. The caller
   * passes a candidate and a handle that releases it when the candidate is not used.
   */
  protected static <D extends RefCountedDependency> D getOrCreateDependency(ReadWriteLock lock, ConcurrentHashMap<D, D> dependencies, D dependency, IListenerHandle releaseDependency) {
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      D current = getCopyOrNull(dependencies, dependency);
      if (current != null) {
        // A live copy already exists, so the candidate is discarded through its handle.
        releaseDependency.remove();
        return current;
      }
      // Only the thread whose putIfAbsent returns null publishes its candidate by initializing its
      // listeners.
      if (dependencies.putIfAbsent(dependency, dependency) == null) {
        dependency.initListeners();
        return dependency;
      }

      // Another thread inserted first between the lookup and putIfAbsent; the candidate is dropped
      // and a copy of the winner is returned.
      releaseDependency.remove();
      return ObjectUtil.checkForNull(getCopyOrNull(dependencies, dependency));
    }
    finally {
      readLock.unlock();
    }
  }

  @CheckForNull
  private static <D extends RefCountedDependency> D getCopyOrNull(ConcurrentHashMap<D, D> dependencies, D dependency) {
    D current = dependencies.get(dependency);
    return copyIfNotDisposed(current);
  }

  /**
   * Double-checked creation for a set that is not thread-safe on its own: a cheap check under the
   * read lock, then a recheck under the write lock, because another thread may add an equal
   * dependency between the two locks.
   */
  protected static <D extends RefCountedDependency> D getOrCreateDependency(ReadWriteLock lock, LinearHashSet<D> dependencies, D dependency, IListenerHandle releaseDependency) {
    D current;
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      current = getCopyOrNull(dependencies, dependency);
    }
    finally {
      readLock.unlock();
    }
    // The candidate handle is released outside any lock in both the hit path and the lost-race
    // path.
    if (current != null) {
      releaseDependency.remove();
      return current;
    }
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      current = getCopyOrNull(dependencies, dependency);
      if (current == null) {
        dependencies.add(dependency);
        // publish dependency just after it has been added to the set
        dependency.initListeners();
        return dependency;
      }
    }
    finally {
      writeLock.unlock();
    }

    releaseDependency.remove();
    return current;
  }

  @CheckForNull
  private static <D extends RefCountedDependency> D getCopyOrNull(LinearHashSet<D> dependencies, D dependency) {
    D current = dependencies.getContainedOrNull(dependency);
    return copyIfNotDisposed(current);
  }

  /**
   * Same double-checked pattern, but the value is built by the factory from the key. createValue
   * is only reached under the write lock after the recheck misses, so concurrent callers with the
   * same key create the value only once.
   */
  protected static <K, D extends RefCountedDependency> D getOrCreateDependency(ReadWriteLock lock, DerivedValueHashMap<K, D> dependencies, K key, IDerivedValueFactory<K, D> valueFactory) {
    D current;
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      current = getCopyOrNull(dependencies, key);
      if (current != null) {
        return current;
      }
    }
    finally {
      readLock.unlock();
    }
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      current = getCopyOrNull(dependencies, key);
      if (current != null) {
        return current;
      }

      current = valueFactory.createValue(key);
      dependencies.add(current);
      // publish dependency just after it has been added to the set
      current.initListeners();
      return current;
    }
    finally {
      writeLock.unlock();
    }
  }

  @CheckForNull
  private static <K, D extends IDependency> D getCopyOrNull(DerivedValueHashMap<K, D> dependencies, K key) {
    D current = dependencies.getByKey(key);
    return copyIfNotDisposed(current);
  }

  /**
   * The read lock is held for the whole call, so removals and clears, which need the write lock,
   * cannot interleave. Only the stripe chosen by the key's hash is taken for creation, so callers
   * whose keys fall in different stripes create in parallel, and callers sharing a stripe run one
   * after another.
   */
  protected static <K, D extends RefCountedDependency> D getOrCreateDependency(ConcurrentHashMapLock lock, ConcurrentHashMap<K, D> dependencies, K key, IDerivedValueFactory<K, D> valueFactory) {
    Lock readLock = lock.readLock();
    readLock.lock();
    try {
      D current = getCopyOrNull(dependencies, key);
      if (current != null) {
        return current;
      }
      Lock updateLock = lock.updateLock(key.hashCode());
      updateLock.lock();
      try {
        // Another creator in the same stripe may have inserted this key while this thread waited
        // for the stripe lock.
        current = getCopyOrNull(dependencies, key);
        if (current != null) {
          return current;
        }

        current = valueFactory.createValue(key);
        dependencies.put(key, current);

        // publish dependency just after it has been added to the map
        current.initListeners();
        return current;
      }
      finally {
        updateLock.unlock();
      }

    }
    finally {
      readLock.unlock();
    }

  }

  @CheckForNull
  private static <K, D extends IDependency> D getCopyOrNull(ConcurrentHashMap<K, D> dependencies, K key) {
    D current = dependencies.get(key);
    return copyIfNotDisposed(current);
  }

  /**
   * Returns null for a null entry; otherwise returns whatever the dependency's own
   * copyIfNotDisposed gives. Every getCopyOrNull caller treats a null from this as a miss and goes
   * on to create.
   */
  @SuppressWarnings("unchecked")
  protected static <D extends IDependency> D copyIfNotDisposed(@CheckForNull D current) {
    if (current == null) {
      return null;
    }
    return (D) current.copyIfNotDisposed();
  }

  protected static <D extends RefCountedDependency> void removeFromMap(ReadWriteLock lock, DerivedValueHashMap<?, D> map, D dependency) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      map.remove(dependency);
    }
    finally {
      writeLock.unlock();
    }
  }

  protected static <D extends RefCountedDependency> void removeFromMap(ReadWriteLock lock, LinearHashSet<D> set, D dependency) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      set.remove(dependency);
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * Takes the exclusive lock so that no creator holding the read lock and a stripe lock is
   * inserting at the same moment.
   */
  protected static <K> void removeFromMap(ConcurrentHashMapLock lock, ConcurrentHashMap<K, ? extends RefCountedDependency> map, K key) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      map.remove(key);
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * A key with no current entry changes nothing. A removed entry is appended to the caller's list
   * before it is invalidated, all while the write lock is held, so no lookup can return it halfway
   * through.
   */
  protected static <D extends INotifiableDependency> void removeAndInvalidate(ReadWriteLock lock, LinearHashSet<D> dependencies, D key, List<INotifiableDependency> invalidDependencies) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      D dependency = dependencies.removeCurrentOrNull(key);
      if (dependency != null) {
        invalidDependencies.add(dependency);
        dependency.invalidate();
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  protected static <K> void removeAndInvalidate(ReadWriteLock lock, DerivedValueHashMap<K, ? extends INotifiableDependency> dependencies, K key, List<INotifiableDependency> invalidDependencies) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      INotifiableDependency dependency = dependencies.removeByKey(key);
      if (dependency != null) {
        invalidDependencies.add(dependency);
        dependency.invalidate();
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  protected static <K> void removeAndInvalidate(ReadWriteLock lock, ConcurrentHashMap<K, ? extends INotifiableDependency> dependencies, K key, List<INotifiableDependency> invalidDependencies) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      INotifiableDependency dependency = dependencies.remove(key);
      if (dependency != null) {
        invalidDependencies.add(dependency);
        dependency.invalidate();
      }
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * Each element is appended to the caller's list and invalidated, and only then is the whole set
   * cleared, all under one write lock hold.
   */
  protected static void invalidateAndClear(ReadWriteLock lock, LinearHashSet<? extends INotifiableDependency> set, List<INotifiableDependency> invalidDependencies) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      // Iterates a list built from the set rather than the set itself, which is then cleared after
      // the loop.
      for (INotifiableDependency dependency : CollectionUtil.asList(set)) {
        invalidDependencies.add(dependency);
        dependency.invalidate();
      }
      set.clear();
    }
    finally {
      writeLock.unlock();
    }
  }

  protected static void invalidateAndClear(ReadWriteLock lock, DerivedValueHashMap<?, ? extends INotifiableDependency> map, List<INotifiableDependency> invalidDependencies) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      for (INotifiableDependency dependency : CollectionUtil.asList(map)) {
        invalidDependencies.add(dependency);
        dependency.invalidate();
      }
      map.clear();
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * The write lock of ConcurrentHashMapLock is needed here as well, because creators insert while
   * holding only its read lock.
   */
  protected static void invalidateAndClear(ConcurrentHashMapLock lock, ConcurrentHashMap<?, ? extends INotifiableDependency> map, List<INotifiableDependency> invalidDependencies) {
    Lock writeLock = lock.writeLock();
    writeLock.lock();
    try {
      for (INotifiableDependency dependency : CollectionUtil.asList(map.values())) {
        invalidDependencies.add(dependency);
        dependency.invalidate();
      }
      map.clear();
    }
    finally {
      writeLock.unlock();
    }
  }

  /**
   * Subclasses can call this to force read-only answers to be recomputed from the current
   * post-change view.
   */
  protected void invalidateReadOnlyState() {
    fIsReadOnlyNodes.clear();
  }

}
