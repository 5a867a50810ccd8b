/*
 * Caches read job results in a permanent map, for jobs whose result permits it, and in two LRU
 * segments: new results enter the first, and a later lookup hit moves them to the second. Each
 * result removes itself from its store when its dependency becomes invalid. A result that loses a
 * concurrent insert disposes itself instead of being kept.
 */
package ch.dalbenex.core.cache;

import ch.dalbenex.core.dependency.IDependency;
import ch.dalbenex.core.dependency.IInvalidationPath;
import ch.dalbenex.core.job.ReadJob;
import ch.dalbenex.util.cache.FixedSizeLruCache;
import ch.dalbenex.util.cache.IConcurrentCache;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.CheckForNull;

import net.jcip.annotations.ThreadSafe;

/**
 * All methods are thread-safe.
 */
@ThreadSafe
public class ConcurrentReadJobCache implements IConcurrentReadJobCache {

  /**
   * Combined size of both LRU segments by default; the permanent map has no limit.
   */
  private static final int DEFAULT_MAX_ENTRIES = 10000;
  protected final IConcurrentCache<ReadJob<?>, CachedResult<?>> fReadJobCache;
  protected final IConcurrentCache<ReadJob<?>, CachedResult<?>> fReadJobCache2;
  protected final ConcurrentHashMap<ReadJob<?>, CachedResult<?>> fPermanentCache;

  /**
   * LRU segment whose value disposal hook disposes the cached result.
   */
  protected static class LruCache extends FixedSizeLruCache<ReadJob<?>, CachedResult<?>> {

    public LruCache(int maxsize) {
      super(maxsize);
    }

    @Override
    protected void disposeValue(CachedResult<?> value) {
      value.dispose();
    }

    protected void disposeValues(Iterable<CachedResult<?>> itValues) {
      for (CachedResult<?> value : itValues) {
        disposeValue(value);
      }
    }
  }

  /**
   * Keeps its job so that on invalidation it can remove itself from its store.
   */
  private class ConcurrentReadJobCacheResult<T> extends CachedResult<T> {

    private final ReadJob<T> fJob;

    private ConcurrentReadJobCacheResult(T result, IDependency dependency, ReadJob<T> job) {
      super(result, dependency);
      fJob = job;
    }

    @Override
    public void dependencyInvalid(IInvalidationPath invalidationPath) {
      // Repeats the store choice addCachedResult made from the same job and result; remove(key,
      // value) spares a newer result for the same job, and both segments are tried since a hit may
      // have promoted it.
      super.dependencyInvalid(invalidationPath);
      if (isPermanentCachingAllowed(fJob, getResult())) {
        fPermanentCache.remove(fJob, this);
      } else {
        fReadJobCache.remove(fJob, this);
        fReadJobCache2.remove(fJob, this);
      }
    }

    @Override
    public void installListener() {
      // the listener is installed by installListenerNow() once the result is in the cache
    }

    /**
     * Called only once the entry won putIfAbsent, so a discarded duplicate never listens for
     * invalidation.
     */
    public void installListenerNow() {
      super.installListener();
    }
  }

  public ConcurrentReadJobCache() {
    this(DEFAULT_MAX_ENTRIES);
  }

  public ConcurrentReadJobCache(int maxsize) {
    // The segments sum to maxsize, the first taking the odd entry: 7 gives 4 and 3.
    fReadJobCache = new LruCache(maxsize / 2 + maxsize % 2);
    fReadJobCache2 = new LruCache(maxsize / 2);
    fPermanentCache = new ConcurrentHashMap<ReadJob<?>, CachedResult<?>>() {
      private static final long serialVersionUID = 1L;

      @Override
      public void clear() {
        for (Iterator<Map.Entry<ReadJob<?>, CachedResult<?>>> iterator = entrySet().iterator(); iterator.hasNext();) {
          Map.Entry<ReadJob<?>, CachedResult<?>> entry = iterator.next();
          iterator.remove();
          entry.getValue().dispose();
        }
        super.clear();
      }
    };
  }

  protected boolean isEmpty() {
    if (fReadJobCache.isEmpty() && fReadJobCache2.isEmpty() && fPermanentCache.isEmpty()) {
      return true;
    }
    return false;
  }

  @Override
  public int size() {
    return fReadJobCache.size() + fReadJobCache2.size() + fPermanentCache.size();
  }

  /**
   * Checks without promoting between segments and treats a disposed result as absent.
   */
  public boolean hasCached(ReadJob<?> job) {
    if (!job.isCachingAllowed()) {
      return false;
    }
    CachedResult<?> cachedResult;
    if (isPermanentCachingAllowed(job)) {
      cachedResult = fPermanentCache.get(job);
      if (cachedResult == null) {
        cachedResult = hasCachedLRUEntry(job);
      }
    } else {
      cachedResult = hasCachedLRUEntry(job);
    }
    if (cachedResult == null || cachedResult.isDisposed()) {
      return false;
    }
    return true;
  }

  @CheckForNull
  private CachedResult<?> hasCachedLRUEntry(ReadJob<?> job) {
    CachedResult<?> cachedResult = fReadJobCache2.lookUpNoMove(job);
    if (cachedResult != null) {
      return cachedResult;
    }
    return fReadJobCache.lookUpNoMove(job);
  }

  @CheckForNull
  private <T> CachedResult<T> findCachedResult(ReadJob<?> job) {
    // A permanent job may have had its result refused for permanent storage, so a miss here falls
    // through to the LRU segments.
    if (isPermanentCachingAllowed(job)) {
      CachedResult<T> cachedResult = (CachedResult<T>) fPermanentCache.get(job);
      if (cachedResult != null) {
        if (cachedResult.isDisposed()) {
          fPermanentCache.remove(job, cachedResult);
          return null;
        }
        return cachedResult;
      }
    }
    CachedResult<T> cachedResult;
    cachedResult = (CachedResult<T>) fReadJobCache2.lookUp(job);
    if (cachedResult != null) {
      // Disposed entries are removed lazily with remove(job, value) and reported as absent.
      if (cachedResult.isDisposed()) {
        fReadJobCache2.remove(job, cachedResult);
        return null;
      }
      return cachedResult;
    }
    cachedResult = (CachedResult<T>) fReadJobCache.lookUp(job);
    if (cachedResult != null) {
      // move the result from the first cache to the second one
      fReadJobCache.remove(job, cachedResult);
      if (cachedResult.isDisposed()) {
        return null;
      }
      if (fReadJobCache2.putIfAbsent(job, cachedResult)) {
        return cachedResult;
      }
      cachedResult.dispose();
    }
    return null;
  }

  public void clear() {
    fReadJobCache.clear();
    fReadJobCache2.clear();
    fPermanentCache.clear();
  }

  @Override
  public <T> CachedResult<T> getCachedResult(ReadJob<T> job) {
    return findCachedResult(job);
  }

  @Override
  public <T> void addCachedResult(ReadJob<T> job, T result, IDependency dependency) {
    // In either store an existing entry wins: the incoming dependency is disposed and the new
    // result dropped.
    if (isPermanentCachingAllowed(job, result)) {
      if (fPermanentCache.containsKey(job)) {
        dependency.dispose();
        return;
      }
      ConcurrentReadJobCacheResult<T> cachedResult = createCachedResult(job, result, dependency);
      if (fPermanentCache.putIfAbsent(job, cachedResult) != null) {
        cachedResult.dispose();
      } else {
        cachedResult.installListenerNow();
      }
    } else {
      if (fReadJobCache2.lookUp(job) != null || fReadJobCache.lookUp(job) != null) {
        dependency.dispose();
        return;
      }
      ConcurrentReadJobCacheResult<T> cachedResult = createCachedResult(job, result, dependency);
      // New LRU results always enter the first segment; findCachedResult alone promotes them.
      if (!fReadJobCache.putIfAbsent(job, cachedResult)) {
        cachedResult.dispose();
      } else {
        cachedResult.installListenerNow();
      }
    }
  }

  private static <T> boolean isPermanentCachingAllowed(ReadJob<T> job, T result) {
    return job.isPermanentCachingAllowed(result);
  }

  /**
   * Job-only check for lookups, where no result is known yet.
   */
  private static boolean isPermanentCachingAllowed(ReadJob<?> job) {
    return job.isPermanent();
  }

  private <T> ConcurrentReadJobCacheResult<T> createCachedResult(ReadJob<T> job, T result, IDependency dependency) {
    return new ConcurrentReadJobCacheResult<T>(result, dependency, job);
  }

  @Override
  public void dispose() {
    clear();
  }

}
