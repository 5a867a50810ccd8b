/*
 * Declares a cache whose lookups, additions and clearing each take a caller-supplied map from job
 * to entry, next to size and maximum size queries.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.util.collection.IMap;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

public interface ISharedLRUListReadJobCache {

  int size();

  void clear(IMap<ReadJob<?>, ICacheEntry<?>> cachedResults);

  @CheckForNull
  <T> CachedResult<T> getCachedResult(IMap<ReadJob<?>, ICacheEntry<?>> cachedResults, ReadJob<T> job);

  <T> void addCachedResult(IMap<ReadJob<?>, ICacheEntry<?>> cachedResults, ReadJob<T> job, @Nullable T result, IDependency dependency);

  void dispose();

  int getMaxSize();

  /**
   * Entry kept in those maps; it only needs to be disposable.
   */
  interface ICacheEntry<T> {
    void dispose();
  }
}
