/*
 * Gives one client its own view of read-job results held in a shared LRU-list cache. Every call
 * passes this instance's private job-to-entry map along to the shared cache, which stores, evicts
 * and disposes entries, while the map records which jobs this client has cached.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.util.collection.HashMap;
import ch.dalbenex.util.collection.IMap;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public class ReadJobCache implements IReadJobCache {
  private final ISharedLRUListReadJobCache fSharedCache;
  /**
   * Filled and emptied only by the shared cache through the calls below, never by this class
   * directly.
   */
  private final IMap<ReadJob<?>, ISharedLRUListReadJobCache.ICacheEntry<?>> fResultMap;

  public ReadJobCache() {
    this(SharedLRUListReadJobCache.DEFAULT_MAX_ENTRIES);
  }
  
  public ReadJobCache(int maxSize) {
    fSharedCache = new SharedLRUListReadJobCache(maxSize);
    fResultMap = new HashMap<ReadJob<?>, ISharedLRUListReadJobCache.ICacheEntry<?>>(maxSize);
  }
  
  /**
   * Several ReadJobCache instances may share one cache this way, and each map starts sized to its
   * maximum.
   */
  public ReadJobCache(ISharedLRUListReadJobCache sharedCache) {
    fSharedCache = sharedCache;
    fResultMap = new HashMap<ReadJob<?>, ISharedLRUListReadJobCache.ICacheEntry<?>>(sharedCache.getMaxSize());
  }
  
  @Override
  @CheckForNull
  public <T> CachedResult<T> getCachedResult(final ReadJob<T> job) {
    return fSharedCache.getCachedResult(fResultMap, job);
  }

  @Override
  public <T> void addCachedResult(final ReadJob<T> job, @Nullable final T result, final IDependency dependency) {
    fSharedCache.addCachedResult(fResultMap, job, result, dependency);
  }

  @Override
  public void dispose() {
    clear();
  }

  public void clear() {
    fSharedCache.clear(fResultMap);
  }

  @Override
  public int size() {
    // Counts only this client's jobs, not everything held in the shared cache.
    return fResultMap.size();
  }
}
